/*
 * Two Robolectric Compose tests check the SDK's UI state. The first checks that the landing route
 * shows an indeterminate progress indicator until the provided dependency graph's tenant
 * initialization finishes. The second builds a NavHost on the navController of a remembered
 * LucraUiSdkState and drives navigation through that state. It checks that a destination whose
 * required parent is absent is refused, and that a second call soon after the last recorded
 * navigation is ignored. The test records the navigation time itself after every call.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.ui.TEST_API_KEY
import com.vellazo.sdk.ui.feature.profile.navigation.SdkProfileDestination
import com.vellazo.sdk.ui.feature.profile.navigation.SdkStatsSummaryLandingDestination
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.waitForText
import com.vellazo.wallet.navigation.WalletDestination
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The landing screen and the navigation rules of the SDK state, each in a composition of its own. */
@RunWith(RobolectricTestRunner::class)
class LucraUiSdkStateTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Matches any node with indeterminate progress semantics, so the spinner is found without a
     * tag or text.
     */
    private val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)

    @Test fun landingSpinsUntilTheSdkHasInitialized() {
        startHost()
        val graph = LucraSdkGraph() // not initialized yet
        rule.setContent {
            // The landing reads its initialization state from this same graph instance, which is
            // initialized later.
            CompositionLocalProvider(LocalSdkDependencies provides graph) { LucraUiLandingRoute(onExit = {}) }
        }
        // onAllNodes does not fail on zero matches, so polling it works both for appearing and for
        // disappearing.
        rule.waitUntil(5_000) { rule.onAllNodes(spinner).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { graph.sdkInitializationState.initializeSdkTenant(TEST_API_KEY) }
        rule.waitUntil(5_000) { rule.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun navigationIsThrottledAndNeedsItsRequiredParentOnTheStack() {
        // Assigned only during composition; reading it before setContent composes would throw.
        lateinit var state: LucraUiSdkState
        rule.setContent {
            state = rememberLucraUiSdkState(onBackPressedToExitSdk = {})
            NavHost(state.navController, startDestination = WalletDestination.route, route = NAV_ROOT) {
                listOf(WalletDestination, SdkProfileDestination, SdkStatsSummaryLandingDestination)
                    .forEach { destination -> composable(destination.route) { Text(destination.route) } }
            }
        }
        rule.waitForText(WalletDestination.route)
        fun go(destination: com.vellazo.LucraNavigationDestination): String? {
            // The time is recorded even when navigate is refused, so every call restarts the
            // throttle window.
            rule.runOnUiThread { state.navigate(destination); state.updateLastNavTime() }
            // Lets navigation and recomposition settle before the current route is read.
            rule.waitForIdle()
            return state.navController.currentDestination?.route
        }
        // Wallet is the start destination, so the stats summary's parent cannot be on the stack
        // yet.
        assertEquals(WalletDestination.route, go(SdkStatsSummaryLandingDestination)) // parent not on the stack
        // Waiting longer than the throttle window means the next call is judged only on the parent
        // rule.
        Thread.sleep(600)
        assertEquals(SdkProfileDestination.route, go(SdkProfileDestination))
        assertEquals(SdkProfileDestination.route, go(SdkStatsSummaryLandingDestination)) // within 500 ms
        Thread.sleep(600)
        assertEquals(SdkStatsSummaryLandingDestination.route, go(SdkStatsSummaryLandingDestination))
    }
}
