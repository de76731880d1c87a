/*
 * Robolectric tests for the embeddable components, each shown as activity content over a fresh
 * store built by startHost. Each component gets the listener's launched list's add as its flow
 * callback. A test checks navigation by comparing that list with the flows it expects. The cases
 * cover the profile pill with and without the funds amount, the recommended matchup card, and the
 * floating action button when signed out and when signed in.
 */
package com.vellazo.sdk.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.vellazo.RecommendedMatchup
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraComponent
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentViewsTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun profilePillShowsTheUserAndFundsAndATapOpensProfile() {
        // The gate is added inside the fill block, so it is in the store before the client
        // initializes.
        val host = startHost(signedIn = testUser(username = "PlayerOne", balance = 25.0)) {
            enabledGates += Gate.REAL_MONEY_ACTIONS_ENABLED
        }
        rule.showComponent(host, LucraComponent.ProfilePill(host.listener.launched::add))
        // \$ escapes Kotlin templating; a 25.0 balance is expected to read $25.00.
        rule.waitForText("\$25.00")
        rule.onNodeWithText("PlayerOne").performClick()
        // Lets the click's work settle before the list is read; exactly one Profile flow is
        // expected.
        rule.waitForIdle()
        assertEquals(listOf<LucraFlow>(LucraFlow.Profile), host.listener.launched)
    }

    @Test fun profilePillHidesFundsWhenOnlyFreeToPlayIsAllowed() {
        val host = startHost(signedIn = testUser(username = "PlayerOne", balance = 25.0)) {
            enabledGates += Gate.REAL_MONEY_ACTIONS_ENABLED
            // Same gate as the first test, but a configuration with allowJoinCashContest false is
            // expected to hide the amount.
            configuration.value = Configuration(allowJoinCashContest = false)
        }
        rule.showComponent(host, LucraComponent.ProfilePill(host.listener.launched::add))
        rule.waitForText("PlayerOne")
        // An absence check passes even if run before the pill finishes, so the idle wait comes
        // first.
        rule.waitForIdle()
        rule.onAllNodesWithText("\$25.00").assertCountEquals(0)
    }

    @Test fun recommendedMatchupTapCreatesThatPlayerMatchup() {
        val host = startHost {
            recommendedMatchups.value = listOf(
                RecommendedMatchup(
                    RecommendedMatchup.Player("p1", "Ann"),
                    RecommendedMatchup.Player("p2", "Bea"),
                    RecommendedMatchup.Metric("points", "Points"),
                ),
            )
        }
        rule.showComponent(host, LucraComponent.RecommendedMatchups(host.listener.launched::add))
        rule.waitForText("Ann vs Bea")
        rule.onNodeWithText("Create matchup").performClick()
        rule.waitForIdle()
        // The expected route is built by the same helper from the seeded players p1 and p2 and
        // metric points. This pins which arguments reach it, not the route's format.
        val route = CreateAllSportsMatchupDestination.createMainSportsPlayerVPlayerRoute("p1", "p2", "points")
        assertEquals(listOf(LucraFlow.Dynamic(CreateAllSportsMatchupDestination, route)), host.listener.launched)
    }

    @Test fun floatingActionButtonLaunchesLoginThenSportsAndGamesMatchups() {
        // Both halves share one test. startHost resets the store and makes a new listener, and
        // showComponent replaces the content, so the second host starts signed in with an empty
        // launched list.
        val signedOut = startHost()
        rule.showComponent(signedOut, LucraComponent.FloatingActionButton(signedOut.listener.launched::add))
        rule.onNodeWithText("Log In").performClick()
        rule.waitForIdle()
        assertEquals(listOf<LucraFlow>(LucraFlow.Login), signedOut.listener.launched)

        val host = startHost(signedIn = testUser())
        rule.showComponent(host, LucraComponent.FloatingActionButton(host.listener.launched::add))
        // Each pass reopens the menu with Create Matchup, then picks one option; the expected list
        // keeps tap order.
        listOf("Sports Matchup", "Games Matchup").forEach {
            rule.onNodeWithText("Create Matchup").performClick()
            rule.onNodeWithText(it).performClick()
        }
        rule.waitForIdle()
        assertEquals(listOf(LucraFlow.CreateSportsMatchup, LucraFlow.CreateGamesMatchup()), host.listener.launched)
    }
}
