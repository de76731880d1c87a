/*
 * Checks that the profile flow, taken as a fragment and added to a plain FragmentActivity, shows
 * the signed-in user's name.
 */
package com.vellazo.sdk.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LucraUiFragmentTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    @Test fun profileFlowAsFragmentShowsTheSignedInUsername() {
        val host = startHost(signedIn = testUser(username = "PlayerOne"))
        rule.show(host.ui.getLucraFragment(LucraFlow.Profile))
        // Polls until the name is on screen, up to the helper's default timeout.
        rule.waitForText("PlayerOne")
    }
}
