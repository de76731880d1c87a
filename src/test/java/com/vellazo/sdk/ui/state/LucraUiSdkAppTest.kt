/*
 * Runs whole flows through the package's helpers: openFlow or openGamesHome start the host over
 * the store and show a fragment. The tests then drive the flow by clicking nodes whose text names
 * a navigation callback, such as onBackClick, and by changing store state directly. Failures are
 * injected with failWith and lifted with clearFailure before a retry. The host listener's
 * dismissed list records flows that ended, so an empty list after a back press means the flow
 * stayed open.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.vellazo.UserAchievement
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.matchup.UserReward
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What happens inside every flow, each run from LucraUi.getLucraFragment(flow). */
@RunWith(RobolectricTestRunner::class)
class LucraUiSdkAppTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    @Test fun landingShowsAFailedInitializationAndRetryOpensTheFlow() {
        // The initialization failure is set before start, so the landing screen shows the error
        // instead of the flow.
        rule.openFlow(LucraFlow.Wallet) { failWith(Call.INITIALIZE) }
        rule.waitForText("INITIALIZE failed")
        // Lifting the failure before Retry lets the retried initialization succeed and the Wallet
        // flow open.
        LucraStore.clearFailure(Call.INITIALIZE)
        rule.click("Retry")
        rule.waitForText("Wallet")
    }

    @Test fun signedOutFlowStartsAtPhoneSignInThenOpensTheRequestedScreen() {
        // The user is only added, not signed in, so the flow starts at sign-in. Clicking
        // navigateToHomePage completes sign-in and opens Wallet.
        rule.openFlow(LucraFlow.Wallet, signedIn = null) { addUser(testUser()) }
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        rule.waitForText("Wallet")
    }

    @Test fun navigationNeedingSignInPromptsForItAndResumesThere() {
        // Signed out by default, on the home page the unauthenticated gate allows.
        val host = rule.openGamesHome()
        // Add funds needs a signed-in user, so sign-in comes first and the screen asked for
        // follows it.
        rule.click("onNavigateAddFunds")
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        rule.waitForText("AddFunds")
        rule.click("onBackClick")
        rule.waitForText("FeaturedGames")
        // Back from the resumed screen lands on home, and nothing is dismissed.
        assertEquals(emptyList<LucraFlow>(), host.listener.dismissed)
    }

    @Test fun backAtTheRootReachesTheHostListener() {
        val host = rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        rule.click("onNavigateToTransactionHistory")
        rule.waitForText("TransactionHistory")
        rule.click("onBackClick")
        rule.waitForText("Wallet")
        // Back from a pushed screen stays inside the flow.
        assertEquals(emptyList<LucraFlow>(), host.listener.dismissed)
        rule.click("onBackClick")
        rule.waitUntil(5_000) { host.listener.dismissed.isNotEmpty() }
        // Only back at Wallet, the root, reaches the listener, as a single dismissal of Wallet.
        assertEquals(listOf<LucraFlow>(LucraFlow.Wallet), host.listener.dismissed)
    }

    @Test fun networkLossShowsTheOverlayUntilARetryFindsTheConnection() {
        rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        LucraStore.networkOnline.value = false
        rule.waitForText("No internet connection")
        // Retry while still offline must keep the overlay up.
        rule.click("Retry")
        rule.waitForText("No internet connection")
        LucraStore.networkOnline.value = true
        // Once the store reports online again, the overlay leaves and the underlying screen is
        // still Wallet.
        rule.waitGone("No internet connection")
        rule.waitForText("Wallet")
    }

    @Test fun earnedRewardsClaimOpensTheirLinksAndMarksThemClaimed() {
        rule.openFlow(LucraFlow.Wallet) {
            // One tournament reward and one completed achievement, each with a link, are shown one
            // after the other and claimed in turn.
            addTournamentRewards("user-1", listOf(UserReward("r1", "Golden Prize", prizeLink = "https://example.com/prize")))
            addAchievements("user-1", listOf(UserAchievement("a1", "First win", prizeTitle = "Silver Prize", prizeLink = "https://example.com/a1", completed = true)))
        }
        rule.waitForText("Golden Prize")
        rule.click("Claim")
        rule.waitForText("Silver Prize")
        rule.click("Claim")
        rule.waitGone("Silver Prize")
        // Both claims must be written back to the store under user-1.
        assertTrue(LucraStore.tournamentRewards.value.getValue("user-1").single().claimed)
        assertTrue(LucraStore.achievements.value.getValue("user-1").single().claimed)
        // Each claim starts an activity for its link. nextStartedActivity consumes one per call,
        // and collecting into a set makes the launch order irrelevant.
        val opened = shadowOf(rule.activity).let { setOf(it.nextStartedActivity.dataString, it.nextStartedActivity.dataString) }
        assertEquals(setOf("https://example.com/prize", "https://example.com/a1"), opened)
    }

    @Test fun termsPromptAppearsForNewerTermsAndContinueUpdatesTheDate() {
        // The accepted time is older than the last-changed time set below, so the terms prompt
        // must appear.
        val accepted = "2025-01-01T00:00:00.000Z"
        rule.openFlow(LucraFlow.Wallet, signedIn = tosUser(accepted)) {
            configuration.value = configuration.value!!.copy(termsAndConditionsLastChanged = "2026-01-01T00:00:00.000Z")
        }
        rule.waitForText("Terms & Conditions")
        // Ticks the first toggleable node before pressing Continue.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.click("Continue")
        rule.waitGone("Terms & Conditions")
        // Only checks that the accepted timestamp changed, not its new value.
        assertNotEquals(accepted, LucraStore.requireCurrentUser().privateInfo!!.tosAcceptTimestamp)
    }
}
