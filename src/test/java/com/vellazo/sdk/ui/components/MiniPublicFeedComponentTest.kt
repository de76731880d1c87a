/*
 * Robolectric tests for the mini public feed and contest card components, driven by contests
 * seeded into the in-memory store. Top-level helpers build a verified user, a contest with one
 * reward and optional shares, and a matcher for nodes inside a dialog. They also include
 * showComponent, which the other component tests reuse. readyToAccept prepares device permission
 * and lock state. tapAcceptOn performs the card tap, the confirmation prompt check and the
 * dialog's Accept, in that order. Assertions read the listener's launched flows and the store's
 * matchups, balance and declined share ids.
 */
package com.vellazo.sdk.ui.components

import android.Manifest
import android.app.KeyguardManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.vellazo.LucraUser
import com.vellazo.VerificationStatus
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.data.store.LucraStore
import com.vellazo.matchup.MatchupReward
import com.vellazo.matchup.MatchupShare
import com.vellazo.matchup.MatchupStatus
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraComponent
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import com.vellazo.sports_contests.LucraSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * testUser always builds privateInfo, so the !! holds. Only accountStatus changes, to Verified,
 * keeping id user-1 and the given balance.
 */
private fun verifiedUser(balance: Double = 25.0): LucraUser = testUser(balance = balance).let {
    it.copy(privateInfo = it.privateInfo!!.copy(accountStatus = VerificationStatus.Verified))
}

/**
 * The title is "Match " plus the id, which tests wait for and click. Two contests with the same id
 * in one test would give two matching nodes, and onNodeWithText would fail.
 */
private fun contest(
    id: String,
    wager: Double = 10.0,
    status: LucraSchedule.Status = LucraSchedule.Status.SCHEDULED,
    shares: List<MatchupShare> = emptyList(),
) = TopLevelMatchupType(
    id = id,
    title = "Match $id",
    wager = wager,
    owner = LucraUser("owner"),
    schedule = LucraSchedule(status = status),
    rewards = listOf(MatchupReward("reward-$id", tenantId = "tenant")),
    shares = shares,
)

/**
 * Once a confirmation dialog is open, its button and the card's button share the label.
 * Restricting to nodes under a dialog picks the dialog's one, so onNode matches a single node.
 */
private fun AndroidComposeTestRule<*, *>.dialogButton(text: String) = onNode(hasText(text) and hasAnyAncestor(isDialog()))

/** Shows [component] as the activity's content, as a host app does with the returned view. */
internal fun AndroidComposeTestRule<*, out ComponentActivity>.showComponent(host: Host, component: LucraComponent) {
    // setContentView replaces whatever the activity showed, so a second call in the same test
    // swaps the component. Views are built on the UI thread.
    runOnUiThread { activity.setContentView(host.ui.getLucraComponent(activity, component)) }
}

@RunWith(RobolectricTestRunner::class)
class MiniPublicFeedComponentTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The ids pick contests by the player ids they were added with. The first test shows a p9
     * contest left out when only p1 and p2 are asked for. Calls with no ids still show contests
     * added without any.
     */
    private fun feedOf(host: Host, vararg playerIds: String) =
        rule.showComponent(host, LucraComponent.MiniPublicFeed(playerIds.toList(), host.listener.launched::add))

    /** Location granted and a screen lock set, so an accept only waits on the funds check. */
    private fun readyToAccept() {
        // The shadow grants fine location to the whole application.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Reports a screen lock as set; one test later sets it false to reach the security prompt.
        shadowOf(rule.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
    }

    /**
     * The first Accept click runs before any dialog exists, so it finds the card's single node.
     * After the prompt appears, dialogButton selects the dialog's Accept.
     */
    private fun tapAcceptOn(title: String) {
        rule.waitForText(title)
        rule.onNodeWithText("Accept").performClick()
        rule.onNodeWithText("Accept this contest?").assertExists()
        rule.dialogButton("Accept").performClick()
    }

    /**
     * Contests are tagged p1, p2 and p9, and only p1 and p2 are requested. Both section headers
     * appear, and the p9 contest does not.
     */
    @Test fun feedListsThePlayersContestsUnderLiveAndComingUpAndATapOpensDetails() {
        val host = startHost {
            addMatchup(contest("live", status = LucraSchedule.Status.IN_PROGRESS), listOf("p1"))
            addMatchup(contest("soon"), listOf("p2"))
            addMatchup(contest("other"), listOf("p9"))
        }
        feedOf(host, "p1", "p2")
        rule.waitForText("Match live")
        rule.onNodeWithText("LIVE GAMES").assertExists()
        rule.onNodeWithText("COMING UP").assertExists()
        rule.onNodeWithText("Match soon").assertExists()
        rule.onAllNodesWithText("Match other").assertCountEquals(0)

        // A card tap is expected to launch a Dynamic flow whose route is
        // ContestDetailsDestination.createRoute with the contest id.
        rule.onNodeWithText("Match soon").performClick()
        rule.waitForIdle()
        assertEquals(
            listOf(LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("soon"))),
            host.listener.launched,
        )
    }

    @Test fun contestCardShowsOnlyThatContest() {
        // Two contests are stored, and the card is asked only for id b.
        val host = startHost { listOf("a", "b").forEach { addMatchup(contest(it)) } }
        rule.showComponent(host, LucraComponent.ContestCard("b", host.listener.launched::add))
        rule.waitForText("Match b")
        rule.onAllNodesWithText("Match a").assertCountEquals(0)
        rule.onNodeWithText("Match b").performClick()
        rule.waitForIdle()
        assertEquals(
            listOf(LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("b"))),
            host.listener.launched,
        )
    }

    /**
     * Signed in with no seeded contests, the empty card's chooser offers Sports. Picking it
     * records ChooseTeamOrPlayerDestination with its plain route.
     */
    @Test fun noContestsShowsTheEmptyCardWhoseChooserStartsASportsMatchup() {
        val host = startHost(signedIn = testUser())
        feedOf(host, "p1")
        rule.waitForText("No active contests")
        rule.onNodeWithText("Create a contest").performClick()
        rule.onNodeWithText("Sports").performClick()
        rule.waitForIdle()
        assertEquals(
            listOf(LucraFlow.Dynamic(ChooseTeamOrPlayerDestination, ChooseTeamOrPlayerDestination.route)),
            host.listener.launched,
        )
    }

    /**
     * Signed out, the same tap records only a Login flow, and no Sports option ever appears.
     */
    @Test fun signedOutTapOnTheEmptyCardOnlyLaunchesLogin() {
        val host = startHost()
        feedOf(host, "p1")
        rule.waitForText("No active contests")
        rule.onNodeWithText("Create a contest").performClick()
        rule.waitForIdle()
        assertEquals(listOf<LucraFlow>(LucraFlow.Login), host.listener.launched)
        rule.onAllNodesWithText("Sports").assertCountEquals(0)
    }

    @Test fun acceptingTakesTheWagerInTheStoreAndShowsMatchupAccepted() {
        // A 25.0 balance and a 10.0 wager: a successful accept should leave 15.0 and mark the
        // single stored contest ACCEPTED. The 0.0 delta demands an exact match.
        val host = startHost(signedIn = verifiedUser(balance = 25.0)) { addMatchup(contest("c1", wager = 10.0)) }
        readyToAccept()
        feedOf(host)
        tapAcceptOn("Match c1")
        rule.waitForText("Matchup Accepted!")
        assertEquals(MatchupStatus.ACCEPTED, (LucraStore.matchups.value.single() as TopLevelMatchupType).status)
        assertEquals(15.0, LucraStore.requireCurrentUser().privateInfo!!.balance, 0.0)
    }

    @Test fun acceptingWithoutEnoughFundsShowsInsufficientFundsWhoseButtonAddsFunds() {
        // A 0.0 balance against a 10.0 wager fails the funds check. The alert's Add Funds button
        // records AddFunds, and the contest stays OPEN.
        val host = startHost(signedIn = verifiedUser(balance = 0.0)) { addMatchup(contest("c1", wager = 10.0)) }
        readyToAccept()
        feedOf(host)
        tapAcceptOn("Match c1")
        rule.waitForText("Insufficient funds")
        rule.onNodeWithText("Add Funds").performClick()
        rule.waitForIdle()
        assertEquals(listOf<LucraFlow>(LucraFlow.AddFunds), host.listener.launched)
        assertEquals(MatchupStatus.OPEN, (LucraStore.matchups.value.single() as TopLevelMatchupType).status)
    }

    @Test fun acceptFailureShowsTheErrorMessageUnderItsTitle() {
        val host = startHost(signedIn = verifiedUser()) { addMatchup(contest("c1")) }
        LucraStore.failWith(LucraStore.Call.ACCEPT_MATCHUP, IllegalStateException("Matchup is full"))
        readyToAccept()
        feedOf(host)
        tapAcceptOn("Match c1")
        rule.waitForText("There was an error accepting this matchup. Please try again.")
        // The error's message is the alert's text, not a button.
        rule.onNode(hasText("Matchup is full") and hasAnyAncestor(isDialog()) and hasClickAction().not()).assertExists()
        assertEquals(MatchupStatus.OPEN, (LucraStore.matchups.value.single() as TopLevelMatchupType).status)
    }

    @Test fun acceptingUnverifiedAsksForVerificationAndUnsecuredDeviceAsksForAScreenLock() {
        // testUser is not Verified, so even with 50.0 funds and readyToAccept, the prompt offers
        // Verify, which records VerifyIdentity.
        val host = startHost(signedIn = testUser(balance = 50.0)) { addMatchup(contest("c1")) }
        readyToAccept()
        feedOf(host)
        tapAcceptOn("Match c1")
        rule.onNodeWithText("Verify").performClick()
        rule.waitForIdle()
        assertEquals(listOf<LucraFlow>(LucraFlow.VerifyIdentity), host.listener.launched)

        // The overlay stays open after a failed check.
        shadowOf(rule.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(false)
        // With the lock now reported off, the next dialog Accept is expected to fail the security
        // check instead.
        rule.dialogButton("Accept").performClick()
        rule.waitForText("Device security required")
    }

    @Test fun decliningAnInvitationRemovesTheContest() {
        val user = testUser()
        val host = startHost(signedIn = user) {
            // Only this contest carries a share addressed to the signed-in user.
            addMatchup(contest("invite", shares = listOf(MatchupShare("share-1", user))))
            addMatchup(contest("open"))
        }
        feedOf(host)
        rule.waitForText("Match invite")
        // Both cards may show Pass, so [0] taps the first; the dialog's Pass then confirms.
        rule.onAllNodesWithText("Pass")[0].performClick()
        rule.onNodeWithText("Pass on this contest?").assertExists()
        rule.dialogButton("Pass").performClick()
        rule.waitForText("Matchup declined!")
        // Declining records share-1 in the store, and the invited contest disappears while the
        // open one stays.
        assertTrue("share-1" in LucraStore.declinedShareIds)
        rule.onAllNodesWithText("Match invite").assertCountEquals(0)
        rule.onNodeWithText("Match open").assertExists()
    }

    @Test fun signingInWhileShownLetsAcceptOpenTheOverlay() {
        val host = startHost { addMatchup(contest("c1")) }
        feedOf(host)
        rule.waitForText("Match c1")
        // Sign-in happens after the feed is shown, so the component must pick up the store's
        // change. Accept then opens the prompt directly, and no Login flow is recorded.
        rule.runOnUiThread { LucraStore.addUser(verifiedUser()); LucraStore.signIn("user-1") }
        rule.waitForIdle()
        rule.onNodeWithText("Accept").performClick()
        rule.onNodeWithText("Accept this contest?").assertExists()
        assertEquals(emptyList<LucraFlow>(), host.listener.launched)
    }

    @Test fun aContestThatGoesLiveMovesUnderLiveGames() {
        val host = startHost { addMatchup(contest("c1")) }
        feedOf(host)
        rule.waitForText("COMING UP")
        rule.runOnUiThread {
            // Both the matchup status and its schedule status move to in progress. The LIVE GAMES
            // header is then expected to appear and COMING UP to vanish.
            LucraStore.updateMatchup("c1") {
                (it as TopLevelMatchupType).copy(status = MatchupStatus.IN_PROGRESS, schedule = LucraSchedule(LucraSchedule.Status.IN_PROGRESS))
            }
        }
        rule.waitForText("LIVE GAMES")
        rule.onAllNodesWithText("COMING UP").assertCountEquals(0)
    }

    @Test fun signedOutAcceptOrPassLaunchesLogin() {
        val host = startHost { addMatchup(contest("c1")) }
        feedOf(host)
        rule.waitForText("Match c1")
        rule.onNodeWithText("Accept").performClick()
        rule.onNodeWithText("Pass").performClick()
        rule.waitForIdle()
        // Each signed-out tap records its own Login flow, in tap order.
        assertEquals(listOf<LucraFlow>(LucraFlow.Login, LucraFlow.Login), host.listener.launched)
    }
}
