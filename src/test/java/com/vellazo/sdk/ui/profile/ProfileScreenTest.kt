/*
 * Drives the profile flow on a Robolectric screen sized by the Config qualifier, with the store
 * seeded per test through startHost. openProfile shows the flow as a fragment and waits for the
 * username. opens taps a button, checks the screen it reaches and goes back. events reads the
 * analytics names recorded by the graph's logger. Tests change LucraStore values while the screen
 * is up and wait for the UI to follow, so they depend on the screen observing the store. One test
 * bypasses the UI and drives SdkProfileLandingViewModel with a test main dispatcher, to control
 * when page loads finish.
 */
package com.vellazo.sdk.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.vellazo.DemographicUserProperties
import com.vellazo.LucraUser
import com.vellazo.UserAchievement
import com.vellazo.VerificationStatus
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.StoreNotification
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.feature.profile.ProfileMatchupsUiState
import com.vellazo.sdk.ui.feature.profile.SdkProfileLandingViewModel
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The profile flow as a host opens it: header, funds actions, username sheet, matchups, achievements. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ProfileScreenTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * fill runs against LucraStore before the flow is shown, so seeded data is present on first
     * render; waiting for the username confirms the header loaded.
     */
    private fun openProfile(user: LucraUser = testUser(), fill: LucraStore.() -> Unit = {}): Host {
        val host = startHost(signedIn = user, fill = fill)
        rule.show(host.ui.getLucraFragment(LucraFlow.Profile))
        rule.waitForText(user.username)
        return host
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Polls until no node carries the text, for content that leaves after an asynchronous store
     * change or a dialog closing.
     */
    private fun gone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Taps [button] on the profile, expects the stand-in screen [screen] showing [shows], and goes back. */
    private fun opens(button: String, screen: String, vararg shows: String) {
        Thread.sleep(600) // past the navigation throttle
        tap(button)
        rule.waitForText(screen)
        shows.forEach { rule.onNodeWithText(it).assertExists() }
        pressBack()
        // Waiting for the button again confirms that back returned to the profile before the next
        // call taps anything.
        rule.waitForText(button)
    }

    private fun pressBack() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Only event names are kept, so tests can check presence and counts but not event properties.
     */
    private fun events(host: Host) = host.graph.lucraLogger.events.map { it.name }

    @Test fun headerShowsStoreUserAndFundsWhileCashContestsAreAllowed() {
        // A balance of 20.0 plus a bonus of 5.5 gives the $25.50 the header shows, so the figure
        // combines both.
        val user = testUser(username = "PlayerOne", balance = 20.0).let {
            it.copy(privateInfo = it.privateInfo!!.copy(bonusBalance = 5.5))
        }
        val host = openProfile(user) { enabledGates += Gate.REAL_MONEY_ACTIONS_ENABLED }
        rule.waitForText("$25.50")
        rule.onNodeWithText("Add Funds").assertExists()
        assertTrue("Profile_Viewed" in events(host))

        // Free-to-play only hides the money; cash-only contests show it again.
        LucraStore.configuration.value = Configuration(allowJoinCashContest = false)
        // With cash contests off, the balance and Withdraw both go away once the screen sees the
        // new configuration.
        gone("$25.50")
        rule.onAllNodesWithText("Withdraw").assertCountEquals(0)
        // With only points contests turned off, cash is allowed again and the money returns.
        LucraStore.configuration.value = Configuration(allowJoinPointsContest = false)
        rule.waitForText("$25.50")
        rule.onNodeWithText("Withdraw").assertExists()
    }

    @Test fun moneyStaysHiddenWithoutTheRealMoneyGate() {
        openProfile()
        // Without the gate, Add Funds never appears and no balance text shows either.
        gone("Add Funds")
        rule.onAllNodesWithText("$25.00").assertCountEquals(0)
    }

    @Test fun fundsButtonsFollowTheCalculatorFlags() {
        val host = openProfile {
            enabledGates += Gate.REAL_MONEY_ACTIONS_ENABLED
            // Deferred KYC plus a required address field set up the branch checked first.
            configuration.value = Configuration(deferKycUntilWithdrawal = true)
            demographicUserProperties = DemographicUserProperties(requiredFields = listOf("address"))
        }
        // KYC deferred: deposits need the missing demographics, withdrawals the verification.
        opens("Add Funds", "DemographicForm")
        // The flag on the verification screen shows it was asked to continue to the withdrawal
        // afterwards.
        opens("Withdraw", "VerifyIdentityLanding", "navigateToWithdrawAfterSuccess: true")
        // Filling in the required address meets the demographics requirement, so Add Funds now
        // goes straight to AddFunds.
        LucraStore.updateUser("user-1") {
            it.copy(privateInfo = it.privateInfo!!.copy(demographics = mapOf("address" to "1 Main St")))
        }
        opens("Add Funds", "AddFunds")
        // KYC not deferred: deposits need the verification too, until the user is verified.
        LucraStore.configuration.value = Configuration()
        // The default Configuration leaves KYC undeferred.
        opens("Add Funds", "VerifyIdentityLanding", "navigateToAddFundsAfterSuccess: true", "requiredProcedure: FullKYCVerification")
        LucraStore.updateUser("user-1") {
            it.copy(privateInfo = it.privateInfo!!.copy(accountStatus = VerificationStatus.Verified))
        }
        // Once the user is verified, both buttons reach their funds screens directly.
        opens("Add Funds", "AddFunds")
        opens("Withdraw", "WithdrawFunds")
        // The verification path is not tracked; demographics and deposits are.
        assertEquals(3, events(host).count { it == "Profile_AddFunds_Pressed" })
        assertEquals(1, events(host).count { it == "Profile_WithdrawFunds_Pressed" })
    }

    /** Whether the notification icon carries the dot (drawn in the primary colour). */
    private fun hasDot(): Boolean {
        // The first node described as Menu is taken as the notification icon.
        val icon = rule.onAllNodesWithContentDescription("Menu")[0].fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        // Renders the whole window into a bitmap and scans the icon's bounds for any pixel of the
        // dot colour.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        return (icon.left.toInt() until icon.right.toInt()).any { x ->
            (icon.top.toInt() until icon.bottom.toInt()).any { y -> bitmap.getPixel(x, y) == 0xFF2E5BFF.toInt() }
        }
    }

    /**
     * Native graphics mode makes view drawing produce real pixels for hasDot to read.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun notificationDotFollowsUnreadStoreNotificationsAndIconOpensThem() {
        val host = openProfile { addNotification(StoreNotification("n1", "user-1", "You won")) }
        // The dot appears only after the unread notification loads, so it is polled.
        rule.waitUntil(10_000) { hasDot() }
        Thread.sleep(600) // past the navigation throttle
        rule.onAllNodesWithContentDescription("Menu")[0].performClick()
        rule.waitForText("Notification")
        assertTrue("Profile_Notifications_Pressed" in events(host))
        // Read there; back on the profile the count is read again.
        LucraStore.notifications.value = LucraStore.notifications.value.map { it.copy(read = true) }
        pressBack()
        rule.waitForText("PlayerOne")
        // The dot clears only after the profile reads the count again on return.
        rule.waitUntil(10_000) { !hasDot() }
    }

    @Test fun usernameSheetValidatesAndSavesToTheStore() {
        // Rejecting lower-case taken1 against the seeded Taken1 shows the availability check
        // ignores case.
        openProfile { takenUsernames += "Taken1" }
        tap("PlayerOne")
        rule.waitForText("Update Username")
        // Replaces the field text and taps Save; the successful save passes null because the sheet
        // closes instead of showing a message.
        fun submit(name: String, message: String?) {
            rule.onNodeWithText("Username").performTextReplacement(name)
            tap("Save")
            if (message != null) rule.waitForText(message)
        }
        // Both 3 and 15 characters fail with this message, so accepted lengths run from 4 to 14.
        val lengthMessage = "Username must be less than 15 characters, and longer than 3 characters."
        submit("", "Username cannot be empty")
        submit("abc", lengthMessage)
        submit("abcdefghijklmno", lengthMessage)
        submit("taken1", "The username taken1 is already taken.")
        // failWith makes username validation fail until clearFailure, which gives the generic
        // retry message.
        LucraStore.failWith(LucraStore.Call.VALIDATE_USERNAME)
        submit("NewName", "Unable to verify username at this time, please try again later.")
        LucraStore.clearFailure(LucraStore.Call.VALIDATE_USERNAME)
        submit("NewName", null)
        gone("Update Username")
        rule.waitForText("NewName")
        assertEquals("NewName", LucraStore.currentUser.value?.username)
    }

    @Test fun matchupsSelectOpenAndLoadTheNextPage() {
        val host = openProfile {
            setProfileMatchups("user-1", ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS,
                (1..25).map { TournamentMatchupType(id = "t$it", title = "Tourney $it") })
            setProfileMatchups("user-1", ProfileMatchupType.GAMES, ProfileMatchupStatus.ACTIVE,
                listOf(GamesMatchupType(id = "g1", title = "Darts night")))
        }
        // First type and status: no active tournaments, so the empty state offers to find one.
        rule.waitForText("No active tournaments yet")
        // opens checks that the empty state's button leads to FeaturedGames.
        opens("Find a tournament", "FeaturedGames")
        tap("Results")
        rule.waitForText("Tourney 1")
        // Only the first page of results is loaded, so Tourney 11 is not yet in the list.
        rule.onAllNodesWithText("Tourney 11").assertCountEquals(0)
        // Scrolling to index 9, the tenth item, triggers the next page; the waitUntil retries
        // scrolling to key t11 until that page arrives.
        rule.onNode(hasScrollAction()).performScrollToIndex(9)
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToKey("t11") }.isSuccess }
        rule.onNodeWithText("Tourney 11").assertIsDisplayed()
        rule.onNode(hasScrollAction()).performScrollToIndex(0)
        opens("Tourney 1", "TournamentDetails", "tournamentId: t1")
        tap("Games")
        opens("Darts night", "RecreationalGameDetail", "matchupId: g1")
        // Two matchups were tapped, Tourney 1 and Darts night; the empty-state button does not
        // count.
        assertEquals(2, events(host).count { it == "Profile_Matchups_Pressed" })
    }

    @Test fun aPageStillLoadingWhenTheTabChangesGoesToTheTabItWasAskedFor() {
        val host = startHost(signedIn = testUser()) {
            setProfileMatchups("user-1", ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS,
                (1..25).map { TournamentMatchupType(id = "t$it", title = "Tourney $it") })
            setProfileMatchups("user-1", ProfileMatchupType.GAMES, ProfileMatchupStatus.ACTIVE,
                (1..15).map { GamesMatchupType(id = "g$it", title = "Game $it") })
        }
        // The page request waits on the main dispatcher, as a slow network answer would.
        val main = StandardTestDispatcher()
        Dispatchers.setMain(main)
        try {
            // The factory is built straight from host.graph, so no screen is shown in this test.
            val viewModel = SdkProfileLandingViewModel.Factory(host.graph)
                .create(SdkProfileLandingViewModel::class.java, CreationExtras.Empty)
            // Runs the initial load before the status and type are changed.
            main.scheduler.advanceUntilIdle()
            viewModel.updateMatchupStatus(ProfileMatchupStatus.RESULTS)
            // The page request is queued, and the type switches before the queue runs. The result
            // shows where the late page went: tournament results hold 20, the first 10 plus one
            // more page of 10, while games keep their first 10.
            viewModel.loadMoreMatchups()
            viewModel.updateMatchupType(ProfileMatchupType.GAMES)
            main.scheduler.advanceUntilIdle()
            val shown = (viewModel.profileMatchupsStateFlow.value as ProfileMatchupsUiState.Shown).data
            fun loaded(type: ProfileMatchupType, status: ProfileMatchupStatus) =
                shown.types.first { it.type == type }.statuses.first { it.status == status }.matchups.size
            assertEquals(20, loaded(ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS))
            assertEquals(10, loaded(ProfileMatchupType.GAMES, ProfileMatchupStatus.ACTIVE))
        } finally {
            // Resetting in finally keeps a failed assertion from leaving the test dispatcher
            // installed for later tests.
            Dispatchers.resetMain()
        }
    }

    @Test fun achievementsButtonShowsUnclaimedCountAndOpensAchievements() {
        // a1 and a2 are completed and unclaimed, a3 is claimed and a4 is not completed, so the
        // button shows 2.
        val host = openProfile {
            addAchievements("user-1", listOf(
                UserAchievement("a1", "First win", prizeTitle = "Hat", completed = true),
                UserAchievement("a2", "Ten wins", prizeTitle = "Cap", completed = true),
                UserAchievement("a3", "Signed up", prizeTitle = "Pin", completed = true, claimed = true),
                UserAchievement("a4", "Hundred wins", prizeTitle = "Cup"),
            ))
        }
        rule.waitForText("My Achievement Rewards")
        rule.onNodeWithText("2").assertExists()
        opens("My Achievement Rewards", "Achievements")
        assertTrue("Profile_MyAchievementRewards_Pressed" in events(host))
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun avatarPickedFromTheDeviceIsCroppedAndUploadedToTheStore() {
        val host = openProfile()
        // A 300 by 200 PNG is not square, so the square check below shows that the crop step ran.
        val image = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://test.photos/avatar.png")
        // Registers the bytes for the content uri so the picked image can be read back.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(image))
        tap("Edit")
        // Edit fires a GET_CONTENT picker; Robolectric records it, and receiveResult returns the
        // uri as if the user had picked it.
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        rule.waitForText("Move and Scale")
        tap("Save")
        // The upload finishes asynchronously; a set avatarUrl means the store has received the
        // image.
        rule.waitUntil(10_000) { LucraStore.currentUser.value?.avatarUrl != null }
        gone("Move and Scale")
        val uploaded = LucraStore.profileImages.getValue("user-1")
        assertEquals("the crop is square", uploaded.width, uploaded.height)
        assertTrue("Profile_EditAvatar_Pressed" in events(host))
    }
}
