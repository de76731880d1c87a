/*
 * Tests the reward sheet dialog from getRewardSheetDialogFragment, given either a seeded
 * UserCombinedRewards or null. With null, the sheet fetches the signed-in user's unclaimed rewards
 * and achievements itself. Store contents are seeded through the startHost block and read back
 * from LucraStore to see claims and views recorded. showSheet and waitForDismiss wrap showing the
 * dialog and waiting until it leaves the fragment manager.
 */
package com.vellazo.sdk.ui.entry

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.vellazo.UserAchievement
import com.vellazo.data.store.LucraStore
import com.vellazo.matchup.UserCombinedRewards
import com.vellazo.matchup.UserReward
import com.vellazo.sdk.ui.startHost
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardSheetTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * The prize link gives the claim tests an intent data string to compare with the started
     * activity.
     */
    private val golf = UserReward("r-1", "Golf balls", prizeLink = "https://prize.example/r-1")
    private val hat = UserAchievement("a-1", "Ace", prizeTitle = "Hat", prizeLink = "https://prize.example/a-1", completed = true)

    private fun showSheet(sheet: DialogFragment): DialogFragment {
        rule.runOnUiThread { sheet.showNow(rule.activity.supportFragmentManager, "rewards") }
        return sheet
    }

    // A dismissal commits its fragment transaction on the main looper, which waitUntil alone does not run.
    private fun waitForDismiss(sheet: DialogFragment) = rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); !sheet.isAdded }

    @Test fun seededSheetClaimOpensTheLinkMarksItClaimedAndCloses() {
        val host = startHost(signedIn = testUser()) { addTournamentRewards("user-1", listOf(golf)) }
        val sheet = showSheet(host.ui.getRewardSheetDialogFragment(UserCombinedRewards(tournamentRewards = listOf(golf))))
        rule.waitForText("Golf balls")
        rule.onNodeWithText("Claim").performClick()
        waitForDismiss(sheet)
        // Claiming starts an activity for the prize link; Robolectric records the intent instead
        // of launching anything.
        assertEquals(golf.prizeLink, shadowOf(rule.activity).nextStartedActivity.dataString)
        // The claimed flag reaches the store asynchronously, so it is polled rather than asserted
        // once.
        rule.waitUntil { LucraStore.tournamentRewards.value["user-1"]!!.single().claimed }
    }

    @Test fun unseededSheetFetchesUnclaimedRewardsAndMaybeLaterMarksThemViewed() {
        val host = startHost(signedIn = testUser()) {
            // Reward r-2 is already claimed and achievement a-2 is not completed, so the sheet
            // pages through two items, golf then hat, showing "1 of 2".
            addTournamentRewards("user-1", listOf(golf, UserReward("r-2", "Old prize", claimed = true)))
            addAchievements("user-1", listOf(hat, UserAchievement("a-2", "Eagle", prizeTitle = "Mug")))
        }
        val sheet = showSheet(host.ui.getRewardSheetDialogFragment(null))
        rule.waitForText("Golf balls")
        rule.onNodeWithText("1 of 2").assertExists()
        // Maybe later moves to the next item without claiming; the items shown so far are marked
        // viewed, and on the last item it closes the sheet.
        rule.onNodeWithText("Maybe later").performClick()
        rule.waitForText("Hat")
        rule.waitUntil {
            LucraStore.tournamentRewards.value["user-1"]!!.first().viewed &&
                LucraStore.achievements.value["user-1"]!!.first().viewed
        }
        // Eagle was never shown, so it is never marked viewed.
        assertFalse(LucraStore.achievements.value["user-1"]!!.last().viewed)
        rule.onNodeWithText("Maybe later").performClick()
        waitForDismiss(sheet)
    }

    @Test fun sheetWithNothingToShowDismissesItself() {
        // Signed out, the sheet has no user to fetch for and closes itself, even though the store
        // holds a reward.
        val signedOut = startHost { addTournamentRewards("user-1", listOf(golf)) }
        waitForDismiss(showSheet(signedOut.ui.getRewardSheetDialogFragment(null)))
        val failing = startHost(signedIn = testUser()) {
            addTournamentRewards("user-1", listOf(golf))
            failWith(LucraStore.Call.COMBINED_REWARDS)
        }
        // With the combined-rewards call failing, the unseeded sheet closes; a seeded sheet with
        // empty lists closes as well.
        waitForDismiss(showSheet(failing.ui.getRewardSheetDialogFragment(null)))
        waitForDismiss(showSheet(failing.ui.getRewardSheetDialogFragment(UserCombinedRewards())))
    }

    @Test fun achievementIsClaimedEvenWhenItsLinkCannotOpen() {
        val host = startHost(signedIn = testUser()) { addAchievements("user-1", listOf(hat)) }
        // checkActivities(true) makes Robolectric reject intents that no activity can handle, so
        // the prize link cannot open.
        shadowOf(rule.activity.application).checkActivities(true)
        showSheet(host.ui.getRewardSheetDialogFragment(UserCombinedRewards(achievementRewards = listOf(hat))))
        rule.waitForText("Hat")
        rule.onNodeWithText("Claim").performClick()
        rule.waitUntil { LucraStore.achievements.value["user-1"]!!.single().claimed }
        // The claim still lands in the store; the failed link only shows a toast and starts no
        // activity.
        assertEquals("Couldn't open the reward link.", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(rule.activity).nextStartedActivity == null)
    }
}
