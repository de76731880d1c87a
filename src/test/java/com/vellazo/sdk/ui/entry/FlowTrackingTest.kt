/*
 * Tests the flow bookkeeping that LucraClient and LucraUi share: which destinations are offered to
 * the host listener for interception, how tracked flows block that offer, which dialogs
 * closeFullScreenLucraFlows dismisses, which listener receives exits, and what release resets. A
 * fresh LucraClient() is made for each call, yet every one sees the started host's listener and
 * tracked flows, so that state is shared rather than held per instance. Release empties the
 * tracked flows, the convert-to-credit provider and the global logger and style guide provider,
 * after which the next graph installs its own.
 */
package com.vellazo.sdk.ui.entry

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.core.designsystem.logger.globalApplicationLucraLogger
import com.vellazo.core.designsystem.theme.lucraStyleGuideProvider
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.JoinRecreationalGameDestination
import com.vellazo.logger.LucraLogger
import com.vellazo.logger.model.AnalyticEvent
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.reward.LucraTournamentReward
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.LucraUi
import com.vellazo.sdk.ui.RecordingListener
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowTrackingTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    @Test fun interceptionAsksTheHostOnlyForInterceptableUntrackedDestinations() {
        val host = startHost()
        val route = ContestDetailsDestination.createRoute("c-1")
        val contest = LucraFlow.Dynamic(ContestDetailsDestination, route)
        // interceptNewFlows is still false here, so the listener declines and the call returns
        // false.
        assertFalse(LucraClient().onInterceptDestination(ContestDetailsDestination, route))
        host.listener.interceptNewFlows = true
        assertTrue(LucraClient().onInterceptDestination(ContestDetailsDestination, route))
        // The join-game destination with a null route is never offered to the listener: launched
        // keeps just the two contest entries.
        assertFalse(LucraClient().onInterceptDestination(JoinRecreationalGameDestination, null))
        assertEquals(listOf<LucraFlow>(contest, contest), host.listener.launched)
        // A flow tracked twice is held once: one removal untracks it.
        repeat(2) { LucraClient().setLucraFlowFromFragmentRecreation(contest) }
        assertFalse(LucraClient().onInterceptDestination(ContestDetailsDestination, route))
        LucraClient().removeLucraFlowFromFragment(contest)
        assertTrue(LucraClient().onInterceptDestination(ContestDetailsDestination, route))
        // There are three launches: two before tracking and one after the removal. The call made
        // while the flow was tracked never reached the listener.
        assertEquals(3, host.listener.launched.size)
    }

    @Test fun closeFullScreenFlowsDismissesOnlyTheFlowDialogs() {
        val host = startHost(signedIn = testUser())
        val manager = rule.activity.supportFragmentManager
        val flowDialog = host.ui.getLucraDialogFragment(LucraFlow.Profile)
        val sheet = host.ui.getLucraDialogFragment(LucraFlow.ClaimRewards(listOf(LucraTournamentReward("r-1", "Golf balls"))))
        val hostDialog = DialogFragment()
        rule.runOnUiThread {
            listOf(flowDialog, sheet, hostDialog).forEachIndexed { i, dialog -> dialog.showNow(manager, "d$i") }
            // Only the full-screen flow dialog is dismissed; the claim sheet and the host's own
            // DialogFragment stay added. executePendingTransactions runs the dismissal before
            // isAdded is read.
            host.ui.closeFullScreenLucraFlows(manager)
            manager.executePendingTransactions()
        }
        assertEquals(listOf(false, true, true), listOf(flowDialog, sheet, hostDialog).map { it.isAdded })
    }

    @Test fun exitReachesTheListenerCopiedLast() {
        val host = startHost()
        LucraClient().onLucraExit(LucraFlow.Profile)
        val newer = RecordingListener()
        // copyReferencesFrom takes the newer LucraUi's listener, so later exits go there and the
        // first listener keeps only its earlier Profile exit.
        host.ui.copyReferencesFrom(LucraUi(newer))
        LucraClient().onLucraExit(LucraFlow.Wallet)
        assertEquals(listOf<LucraFlow>(LucraFlow.Profile), host.listener.dismissed)
        assertEquals(listOf<LucraFlow>(LucraFlow.Wallet), newer.dismissed)
    }

    @Test fun releaseClearsTrackingAndGlobalsForTheNextGraph() {
        val host = startHost()
        val first = LucraSdkGraph(LucraLogger(), LucraStyleGuide(LucraStyleGuide.Colors(primary = androidx.compose.ui.graphics.Color.Red)))
        val second = LucraSdkGraph(LucraLogger(), LucraStyleGuide())
        // Releasing first clears whatever the started host installed, so the two graphs below
        // begin from unset globals.
        host.ui.release()
        host.ui.setLucraSdkGraph(first)
        host.ui.setLucraSdkGraph(second)
        // The logger follows the latest graph; the first style guide stays until release.
        globalApplicationLucraLogger!!.log(AnalyticEvent("e1"))
        assertEquals(listOf(AnalyticEvent("e1")), second.lucraLogger.events)
        assertSame(first.lucraStyleGuide, lucraStyleGuideProvider!!())
        host.ui.addLucraFlowFromFragment(LucraFlow.Profile)
        // This provider is set so that the next release can be seen clearing it to null.
        second.convertToCreditService.setConvertToCreditProvider(Any())
        host.ui.release()
        assertTrue(host.ui.lucraFlowEntryPoints.isEmpty())
        assertNull(second.convertToCreditService.getConvertToCreditProvider())
        assertNull(globalApplicationLucraLogger)
        assertNull(lucraStyleGuideProvider)
        // With the style guide provider unset after release, the next graph installs its own style
        // guide again.
        host.ui.setLucraSdkGraph(second)
        assertSame(second.lucraStyleGuide, lucraStyleGuideProvider!!())
    }
}
