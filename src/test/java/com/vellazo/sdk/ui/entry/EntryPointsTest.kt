/*
 * Tests the four ways host.ui hands a flow to the host app: as a fragment, as a dialog fragment,
 * as a plain view and as a composable. Each test starts a host, builds the entry point, and waits
 * for text the flow renders, such as the test user's name. It also checks three rules.
 * lucraFlowEntryPoints tracks a fragment only while it exists. Claim flows open only as a dialog
 * sheet. Games flows are refused until a deeplink transformer is set on the graph.
 */
package com.vellazo.sdk.ui.entry

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.vellazo.featured_games_flow.navigation.FeaturedGamesDestination
import com.vellazo.sdk.core.achievement.LucraAchievement
import com.vellazo.sdk.core.reward.LucraTournamentReward
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.LucraUiDialogFragment
import com.vellazo.sdk.ui.LucraUiFragment
import com.vellazo.sdk.ui.R
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeDialogFragment
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * A one-reward claim flow shared by the claim tests; its title "Golf balls" is the text those
     * tests wait for.
     */
    private val claimRewards = LucraFlow.ClaimRewards(listOf(LucraTournamentReward("r-1", "Golf balls")))

    @Test fun fragmentIsTrackedUntilItIsDestroyed() {
        val host = startHost(signedIn = testUser())
        val fragment = host.ui.getLucraFragment(LucraFlow.Profile)
        rule.show(fragment)
        rule.waitForText("PlayerOne")
        assertEquals(listOf<LucraFlow>(LucraFlow.Profile), host.ui.lucraFlowEntryPoints)
        // commitNow removes the fragment synchronously on the UI thread, so the entry-point list
        // can be checked on the next line without idling the looper.
        rule.runOnUiThread { rule.activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow() }
        assertTrue(host.ui.lucraFlowEntryPoints.isEmpty())
    }

    @Test fun dialogHoldsTheFlowFragmentInItsContainer() {
        val host = startHost(signedIn = testUser())
        val dialog = host.ui.getLucraDialogFragment(LucraFlow.Profile)
        rule.runOnUiThread { dialog.showNow(rule.activity.supportFragmentManager, "flow") }
        rule.waitForText("PlayerOne")
        assertTrue(dialog is LucraUiDialogFragment)
        // The dialog does not draw the flow itself; it places a LucraUiFragment in its child
        // fragment manager under fragment_container.
        assertTrue(dialog.childFragmentManager.findFragmentById(R.id.fragment_container) is LucraUiFragment)

        // With the keyboard closed, a navigation bar leaves no bottom padding.
        val navigationBarOnly = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
        // The insets are dispatched to the dialog window's decor view, so the dialog's own insets
        // handling runs as it would on a device. A 48 px navigation bar must still leave zero
        // bottom padding on the root view.
        rule.runOnUiThread { ViewCompat.dispatchApplyWindowInsets(dialog.requireDialog().window!!.decorView, navigationBarOnly) }
        assertEquals(0, dialog.requireView().rootView.paddingBottom)
    }

    @Test fun recreatedDialogKeepsItsRestoredFlowFragmentWithItsViewModels() {
        val host = startHost(signedIn = testUser())
        rule.runOnUiThread { host.ui.getLucraDialogFragment(LucraFlow.Wallet).showNow(rule.activity.supportFragmentManager, "flow") }
        rule.waitForText("Wallet")
        // The fragment is looked up again on each call through the tag and container id, because
        // recreation replaces the fragment instances.
        fun flowFragment() = (rule.activity.supportFragmentManager.findFragmentByTag("flow") as DialogFragment)
            .childFragmentManager.findFragmentById(R.id.fragment_container)!!
        val viewModels = flowFragment().viewModelStore
        // Recreating the activity destroys and restores the dialog. The same ViewModelStore
        // afterwards shows that the restored flow fragment was kept rather than rebuilt, and the
        // entry-point list still holds Wallet once, not twice.
        rule.activityRule.scenario.recreate()
        rule.waitForText("Wallet")
        assertSame(viewModels, flowFragment().viewModelStore)
        assertEquals(listOf<LucraFlow>(LucraFlow.Wallet), host.ui.lucraFlowEntryPoints)
    }

    @Test fun claimFlowsOpenThePrizeSheetOnlyAsDialog() {
        val host = startHost(signedIn = testUser())
        assertTrue(host.ui.getLucraDialogFragment(claimRewards) is ClaimPrizeDialogFragment)
        // Both non-dialog entry points throw IllegalArgumentException for a claim flow.
        assertThrows(IllegalArgumentException::class.java) { host.ui.getLucraFragment(claimRewards) }
        assertThrows(IllegalArgumentException::class.java) { host.ui.getLucraFlowView(rule.activity, claimRewards) }
        // An achievement without a prize gets no sheet item.
        val achievements = LucraFlow.ClaimAchievementRewards(
            listOf(LucraAchievement("a-1", "Ace", prizeTitle = "Cap"), LucraAchievement("a-2", "Birdie")),
        )
        rule.runOnUiThread { host.ui.getLucraDialogFragment(achievements).showNow(rule.activity.supportFragmentManager, "sheet") }
        rule.waitForText("Cap")
        // Of the two achievements only one has a prize, so the sheet has a single item and shows
        // no "1 of" pager text.
        rule.onNodeWithText("1 of", substring = true).assertDoesNotExist()
    }

    @Test fun gamesFlowsNeedADeeplinkTransformer() {
        val host = startHost()
        // Covers a GamesMatchupDetails flow and a Dynamic flow to the featured games destination;
        // all three entry points must refuse each of them with the same message.
        val games = listOf(LucraFlow.GamesMatchupDetails("m-1"), LucraFlow.Dynamic(FeaturedGamesDestination))
        for (flow in games) {
            listOf(
                { host.ui.getLucraFragment(flow) },
                { host.ui.getLucraDialogFragment(flow) },
                { host.ui.getLucraFlowView(rule.activity, flow) },
            ).forEach { entry ->
                val error = assertThrows(Exception::class.java) { entry() }
                assertEquals("Deeplink handler must be set to launch a Games You Play flow.", error.message)
            }
        }
        // An identity transformer is enough to unlock the games flows.
        host.graph.deeplinkProvider.transformer = { it }
        assertTrue(host.ui.getLucraFragment(games[0]) is LucraUiFragment)
    }

    @Test fun flowAsViewShowsTheFlow() {
        val host = startHost(signedIn = testUser())
        rule.runOnUiThread { rule.activity.setContentView(host.ui.getLucraFlowView(rule.activity, LucraFlow.Profile)) }
        rule.waitForText("PlayerOne")
    }

    @Test fun flowAsComposableShowsTheFlow() {
        val host = startHost(signedIn = testUser())
        rule.setContent { host.ui.GetLucraFlowComposable(LucraFlow.Profile) }
        rule.waitForText("PlayerOne")
    }

    @Test fun claimFlowAsComposableEndsThroughTheListenerOnCloseAndBack() {
        val host = startHost(signedIn = testUser())
        rule.setContent { host.ui.GetLucraFlowComposable(claimRewards) }
        rule.waitForText("Golf balls")
        rule.onNodeWithContentDescription("Close").performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        // The close button and the back press each report the same claim flow to the listener
        // once, giving two entries.
        assertEquals(listOf<LucraFlow>(claimRewards, claimRewards), host.listener.dismissed)
    }
}
