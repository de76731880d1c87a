/*
 * Tests that handleDeeplink turns a custom-scheme referral link into a Dynamic flow, either for
 * contest details or for joining a game, and returns null for any other link. Each test starts a
 * host, asks host.ui for the flow, and compares it with a flow built from the destination's
 * createRoute. The contest test also shows the resulting fragment, to check that the id reaches
 * the screen.
 */
package com.vellazo.sdk.ui.entry

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.JoinRecreationalGameDestination
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    @Test fun contestLinkOpensContestDetails() {
        val host = startHost(signedIn = testUser())
        // The !! fails the test at once if the link yields no flow, before a fragment is built
        // from it.
        val flow = host.ui.handleDeeplink("vellazo://referral?contestId=c-9")!!
        assertEquals(LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("c-9")), flow)
        rule.show(host.ui.getLucraFragment(flow))
        rule.waitForText("contestId: c-9")
    }

    @Test fun gamesLinkJoinsTheGameAndOtherLinksGiveNoFlow() {
        val host = startHost()
        val join = LucraFlow.Dynamic(JoinRecreationalGameDestination, JoinRecreationalGameDestination.createRoute("g-1"))
        assertEquals(join, host.ui.handleDeeplink("vellazo://referral?gamesMatchupId=g-1"))
        // The contest id wins when a link carries both.
        assertEquals(
            LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("c-1")),
            host.ui.handleDeeplink("vellazo://referral?gamesMatchupId=g-1&contestId=c-1"),
        )
        // Null is expected for a link on another scheme, a link with no query, and a link whose
        // contestId is present but empty. Each link is passed as the assertion message, so a
        // failure names the link that broke.
        listOf("https://example.com/referral?contestId=c-1", "vellazo://referral", "vellazo://referral?contestId=")
            .forEach { assertNull(it, host.ui.handleDeeplink(it)) }
    }
}
