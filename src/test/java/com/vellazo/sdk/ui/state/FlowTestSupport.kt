package com.vellazo.sdk.ui.state

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.vellazo.LucraUser
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser

/** Starts the host over the store and shows [flow] as a fragment, as a host app does. */
internal fun <A : FragmentActivity> AndroidComposeTestRule<*, A>.openFlow(
    flow: LucraFlow,
    signedIn: LucraUser? = testUser(),
    fill: LucraStore.() -> Unit = {},
): Host = startHost(signedIn, fill).also { show(it.ui.getLucraFragment(flow)) }

internal fun AndroidComposeTestRule<*, *>.click(text: String) {
    onAllNodesWithText(text).onFirst().performClick()
    waitForIdle()
}

internal fun AndroidComposeTestRule<*, *>.waitGone(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isEmpty() }
