/*
 * Covers the rules a flow applies around its screens and the paths it takes when store calls fail.
 * Each test opens a flow with store state or failWith set up front, then changes state mid-flow
 * through the store or clicks nodes named after navigation callbacks. It then checks screen text
 * or the host listener. waitForExit is the common end check for flows that must close. rewards
 * reads user-1's tournament rewards, so viewed and claimed flags can be checked after each sheet
 * action.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.vellazo.HowNaughtyIsUser
import com.vellazo.VerificationStatus
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.matchup.UserReward
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.ui.TEST_API_KEY
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.feature.profile.navigation.SdkProfileDestination
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules and error paths inside every flow, each run from LucraUi.getLucraFragment(flow). */
@RunWith(RobolectricTestRunner::class)
class LucraUiSdkRulesTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Waits up to five seconds for any dismissal, then requires exactly the given flow, so a
     * second or different dismissal fails.
     */
    private fun Host.waitForExit(flow: LucraFlow) {
        rule.waitUntil(5_000) { listener.dismissed.isNotEmpty() }
        assertEquals(listOf(flow), listener.dismissed)
    }

    @Test fun unknownApiKeyOffersOkWhichExits() {
        // Clearing knownApiKeys leaves the host's key unrecognised, and the Ok it offers ends the
        // flow.
        val host = rule.openFlow(LucraFlow.Wallet) { knownApiKeys.clear() }
        rule.waitForText("Ok")
        rule.click("Ok")
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun loginFlowWhenSignedInShowsOnboardedAlready() {
        // Already signed in, the Login flow shows its onboarded screen instead of sign-in.
        rule.openFlow(LucraFlow.Login)
        rule.waitForText("OnboardedAlready")
    }

    @Test fun loginFlowExitsOnceSignInCompletes() {
        // Completing sign-in ends the Login flow instead of moving on to another screen.
        val host = rule.openFlow(LucraFlow.Login, signedIn = null) { addUser(testUser()) }
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        host.waitForExit(LucraFlow.Login)
    }

    @Test fun closingWhileSignedOutSignsOutThenExits() {
        // With no user in the store, back on the sign-in screen must end the flow with a Wallet
        // dismissal.
        val host = rule.openFlow(LucraFlow.Wallet, signedIn = null)
        rule.waitForText("PhoneNumberSignIn")
        rule.click("onBackClick")
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun signingOutMidFlowReturnsToSignInAndSigningInRestartsTheFlow() {
        rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        // Signing out from the store, outside the UI, sends the open flow back to sign-in. Signing
        // in again reopens Wallet.
        LucraStore.signOut()
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        rule.waitForText("Wallet")
    }

    @Test fun trackmanLinkingRequiredAtStartComesFirstAndCompletingOpensTheFlow() {
        // Set before start, the linking-required flag shows its screen ahead of the flow.
        // Completing it through onNavigateToSportsOptions opens Wallet.
        rule.openFlow(LucraFlow.Wallet) { trackmanLinkingRequired.value = true }
        rule.waitForText("TrackmanLinking")
        rule.click("onNavigateToSportsOptions")
        rule.waitForText("Wallet")
    }

    @Test fun closingTrackmanLinkingExits() {
        val host = rule.openFlow(LucraFlow.Wallet) { trackmanLinkingRequired.value = true }
        rule.waitForText("TrackmanLinking")
        // onNavigateToContact leaves the linking screen without completing it, which ends the
        // whole flow.
        rule.click("onNavigateToContact")
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun trackmanLinkingRequiredMidFlowResumesTheCurrentScreen() {
        rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        rule.click("onNavigateToTransactionHistory")
        rule.waitForText("TransactionHistory")
        Thread.sleep(600) // past the navigation throttle
        // Raised after a screen was pushed, so completing the link returns to TransactionHistory,
        // and back still reaches Wallet underneath.
        LucraStore.trackmanLinkingRequired.value = true
        rule.waitForText("TrackmanLinking")
        rule.click("onNavigateToSportsOptions")
        rule.waitForText("TransactionHistory")
        rule.click("onBackClick")
        rule.waitForText("Wallet")
    }

    @Test fun signingInMidFlowWhileTrackmanLinkingIsRequiredLinksFirstThenResumes() {
        // The flag is set while signed out, so the order must be: sign-in, then linking, then the
        // screen first asked for, with home still beneath it.
        rule.openGamesHome { trackmanLinkingRequired.value = true }
        rule.click("onNavigateAddFunds")
        rule.waitForText("PhoneNumberSignIn")
        Thread.sleep(600) // past the navigation throttle
        rule.click("navigateToHomePage")
        rule.waitForText("TrackmanLinking")
        rule.click("onNavigateToSportsOptions")
        rule.waitForText("AddFunds")
        rule.click("onBackClick")
        rule.waitForText("FeaturedGames")
    }

    @Test fun signInAskedForDirectlyReturnsToTheAskingScreen() {
        rule.openGamesHome()
        // Sign-in asked for on its own returns to home, and the store's current user becomes
        // user-1.
        rule.click("onNavigateToPhoneNumberSignIn")
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        rule.waitForText("FeaturedGames")
        assertEquals("user-1", LucraStore.currentUserId.value)
    }

    @Test fun hostInterceptingADestinationGetsItAsANewFlow() {
        val host = rule.openGamesHome(signedIn = testUser())
        // With interception on, a new destination goes to the listener as a Dynamic flow, and the
        // current flow stays on home.
        host.listener.interceptNewFlows = true
        rule.click("onNavigateToSdkProfile")
        rule.waitUntil(5_000) { host.listener.launched.isNotEmpty() }
        assertEquals(listOf<LucraFlow>(LucraFlow.Dynamic(SdkProfileDestination, null)), host.listener.launched)
        rule.waitForText("FeaturedGames")
    }

    @Test fun ownGamesMatchupFromMatchupDetailsOpensGamesContestDetails() {
        rule.openFlow(LucraFlow.MatchupDetails("m-1"))
        rule.waitForText("MatchupDetailsNavigation")
        Thread.sleep(600) // past the navigation throttle
        // From matchup details for m-1, onNavigateToSelfIRLGame opens the games contest details
        // carrying the same matchup id.
        rule.click("onNavigateToSelfIRLGame")
        rule.waitForText("IRLContestDetails")
        rule.onNodeWithText("matchupId: m-1").assertExists()
    }

    @Test fun naughtyUserSeesTheOverlayAndCloseExits() {
        // A Naughty state covers the flow with an Unavailable overlay whose Close ends it.
        val host = rule.openFlow(LucraFlow.Wallet) { naughtyState.value = HowNaughtyIsUser.Naughty }
        rule.waitForText("Unavailable")
        rule.click("Close")
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun systemBackUnderTheOfflineOverlayExitsInsteadOfGoingBack() {
        val host = rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        rule.click("onNavigateToTransactionHistory")
        rule.waitForText("TransactionHistory")
        LucraStore.networkOnline.value = false
        rule.waitForText("No internet connection")
        // With the offline overlay up, system back ends the flow even though TransactionHistory
        // could have been popped.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun configurationFailureWithNoneLoadedShowsTheErrorAndCloseExits() {
        // With no configuration loaded and its fetch failing, there is nothing to fall back on, so
        // the error shows and Close exits.
        val host = rule.openFlow(LucraFlow.Wallet) { configuration.value = null; failWith(Call.CONFIGURATION) }
        rule.waitForText("CONFIGURATION failed")
        rule.click("Close")
        host.waitForExit(LucraFlow.Wallet)
    }

    @Test fun configurationFailureWithALoadedConfigurationShowsNoError() {
        // A configuration already present lets the flow open despite the failing configuration
        // call.
        rule.openFlow(LucraFlow.Wallet) { failWith(Call.CONFIGURATION) }
        rule.waitForText("Wallet")
        rule.assertAbsent("CONFIGURATION failed")
    }

    @Test fun verificationSnackbarsFollowTheUsersStatus() {
        rule.openFlow(LucraFlow.Wallet)
        rule.waitForText("Wallet")
        // Each status change on user-1 brings up the matching snackbar. DETAILS on the failure
        // snackbar opens identity verification, and that snackbar leaves.
        setStatus(VerificationStatus.Verified)
        rule.waitForText("Identity verification successful")
        setStatus(VerificationStatus.FailedVerification)
        rule.waitForText("Identity verification unsuccessful")
        rule.click("DETAILS")
        rule.waitForText("VerifyIdentityLanding")
        rule.waitGone("Identity verification unsuccessful")
        setStatus(VerificationStatus.ErroredVerification) // no snackbar over the verify identity screen
        // assertAbsent rather than waitGone, because the text must never appear, not merely
        // disappear.
        rule.assertAbsent("Identity verification unsuccessful")
    }

    /**
     * Copies user-1 with the new account status inside privateInfo, which must be non-null.
     */
    private fun setStatus(status: VerificationStatus) =
        LucraStore.updateUser("user-1") { it.copy(privateInfo = it.privateInfo!!.copy(accountStatus = status)) }

    @Test fun maybeLaterMarksTheShownRewardsViewedOnceAndRetriesAfterAFailure() {
        rule.openFlow(LucraFlow.Wallet) {
            // Three rewards, with the viewed-marking call failing from the start.
            addTournamentRewards("user-1", (1..3).map { UserReward("r$it", "Prize $it") })
            failWith(Call.MARK_REWARD_VIEWED)
        }
        rule.waitForText("Prize 1")
        // Maybe later moves to the next prize but, with the call failing, leaves every reward
        // unviewed.
        rule.click("Maybe later")
        rule.waitForText("Prize 2")
        assertTrue(rewards().none { it.viewed })
        // Once the call works, the next Maybe later marks all three, including the one whose first
        // mark failed.
        LucraStore.clearFailure(Call.MARK_REWARD_VIEWED)
        rule.click("Maybe later")
        rule.waitUntil(5_000) { rewards().all { it.viewed } }
        // Resetting the flags shows the marking happens once: the last Maybe later closes the
        // sheet without marking again.
        LucraStore.tournamentRewards.value = mapOf("user-1" to rewards().map { it.copy(viewed = false) })
        rule.click("Maybe later")
        rule.waitGone("Prize 3")
        assertTrue(rewards().none { it.viewed })
    }

    @Test fun closingTheRewardsSheetDismissesAllWithoutMarkingThem() {
        rule.openFlow(LucraFlow.Wallet) { addTournamentRewards("user-1", (1..2).map { UserReward("r$it", "Prize $it") }) }
        rule.waitForText("Prize 1")
        // The Close icon, found by content description, dismisses the whole sheet at once.
        rule.onNodeWithContentDescription("Close").performClick()
        // A substring match on Prize waits for every prize title to leave.
        rule.waitGone("Prize", substring = true)
        // Closing marks none of the rewards viewed or claimed.
        assertFalse(rewards().any { it.viewed || it.claimed })
    }

    @Test fun rewardWhoseLinkCannotOpenStaysUnclaimed() {
        rule.openFlow(LucraFlow.Wallet) { addTournamentRewards("user-1", listOf(UserReward("r1", "Prize 1", prizeLink = "https://example.com/x"))) }
        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // reward link cannot open.
        shadowOf(rule.activity.application).checkActivities(true)
        rule.waitForText("Prize 1")
        rule.click("Claim")
        // The failed open shows a toast and leaves the reward unclaimed.
        assertEquals("Couldn't open the reward link.", ShadowToast.getTextOfLatestToast())
        assertFalse(rewards().single().claimed)
    }

    @Test fun hostThatDisallowsTheRewardSheetGetsNone() {
        val host = rule.openFlow(LucraFlow.Wallet, signedIn = null) { addUser(testUser()); addTournamentRewards("user-1", listOf(UserReward("r1", "Prize 1"))) }
        // Reinitialises the client with the same key, UI and graph but with the reward sheet
        // turned off.
        LucraClient.initialize(TEST_API_KEY, host.ui, host.graph, rewardSheetAllowed = false) // rewards are fetched at sign-in
        rule.waitForText("PhoneNumberSignIn")
        rule.click("navigateToHomePage")
        rule.waitForText("Wallet")
        // Even with an unviewed reward in the store, no sheet appears after sign-in.
        rule.assertAbsent("Prize 1")
    }

    private fun rewards() = LucraStore.tournamentRewards.value.getValue("user-1")

    @Test fun termsPromptStaysAwayWhenTheAcceptedDateIsNewerAndComesForTheNextUserWhoNeverAccepted() {
        // The accepted time is newer than the last change, so no prompt. user-2 has never
        // accepted, so it gets the prompt after the switch.
        rule.openFlow(LucraFlow.Wallet, signedIn = tosUser("2026-01-01T00:00:00.000Z")) {
            configuration.value = configuration.value!!.copy(termsAndConditionsLastChanged = "2025-01-01T00:00:00.000Z")
            addUser(tosUser(null).copy(id = "user-2"))
        }
        rule.waitForText("Wallet")
        rule.assertAbsent("Terms & Conditions")
        LucraStore.signOut()
        rule.waitForText("PhoneNumberSignIn")
        // signIn switches the store's user directly, without going through the sign-in screen.
        LucraStore.signIn("user-2")
        rule.waitForText("Terms & Conditions")
    }

    @Test fun termsCheckWhoseUserFetchFailedRunsAgainOnTheNextConfiguration() {
        rule.openFlow(LucraFlow.Wallet, signedIn = tosUser(null)) {
            configuration.value = configuration.value!!.copy(termsAndConditionsLastChanged = "2025-01-01T00:00:00.000Z")
            // With the user fetch failing, the terms check shows no prompt.
            failWith(Call.FETCH_USER)
        }
        rule.waitForText("Wallet")
        rule.assertAbsent("Terms & Conditions")
        LucraStore.clearFailure(Call.FETCH_USER)
        // Any new configuration value, here a changed maxTeamSize, runs the check again, which now
        // succeeds and shows the prompt.
        LucraStore.configuration.value = LucraStore.configuration.value!!.copy(maxTeamSize = 6)
        rule.waitForText("Terms & Conditions")
    }

    @Test fun failedTermsUpdateShowsTheErrorAndKeepsThePrompt() {
        rule.openFlow(LucraFlow.Wallet, signedIn = tosUser(null)) {
            configuration.value = configuration.value!!.copy(termsAndConditionsLastChanged = "2025-01-01T00:00:00.000Z")
            // The terms update call fails, so Continue cannot record acceptance.
            failWith(Call.UPDATE_TOS)
        }
        rule.waitForText("Terms & Conditions")
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.click("Continue")
        // The error shows while the prompt stays, and the stored timestamp remains null.
        rule.waitForText("error when updating", substring = true)
        assertEquals(null, LucraStore.requireCurrentUser().privateInfo!!.tosAcceptTimestamp)
    }
}
