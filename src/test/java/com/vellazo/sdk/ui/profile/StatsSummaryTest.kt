/*
 * Checks the stats summary reached from the profile's settings menu against contest results seeded
 * into the store. start seeds three results of different ages and shows the profile flow.
 * openFromMenu drives the menu to one category's page, and row waits for a record before checking
 * that a name is on screen. Records read as wins-losses-ties, and picking Week narrows the counts
 * and drops results older than that.
 */
package com.vellazo.sdk.ui.profile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.vellazo.data.store.ContestResult
import com.vellazo.data.store.ContestResult.Outcome
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stats summary, opened from the profile's settings menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class StatsSummaryTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Builds a result for user-1, prefixing p- and u- to the player and opponent names to form
     * their ids. The timestamp is now minus daysAgo whole days, so daysAgo 20 stamps it twenty
     * days back, outside a Week period.
     */
    private fun result(game: String, player: String, opponent: String, outcome: Outcome, daysAgo: Long) =
        ContestResult("user-1", game, "p-$player", player, "u-$opponent", opponent, outcome,
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo))

    /**
     * Seeds Darts as a win today and a loss twenty days back, and Pool as a tie 400 days back.
     * Over all time that gives 1-1-0 and 0-0-1, while a week keeps only the Darts win. Returns the
     * graph so a test can read the logger.
     */
    private fun start() = startHost(signedIn = testUser()) {
        addContestResult(result("Darts", "Pat", "Opp", Outcome.WIN, 0))
        addContestResult(result("Darts", "Pat", "Opp", Outcome.LOSS, 20))
        addContestResult(result("Pool", "Lee", "Rival", Outcome.TIE, 400))
    }.also { rule.show(it.ui.getLucraFragment(LucraFlow.Profile)) }.graph

    private fun openFromMenu(entry: String, title: String) {
        rule.waitForText("PlayerOne")
        // Takes the second node described as Menu, since the first such node is not the one whose
        // menu holds these entries.
        rule.onAllNodesWithContentDescription("Menu")[1].performClick()
        rule.waitForText(entry)
        Thread.sleep(600) // past the navigation throttle
        rule.onNodeWithText(entry).performClick()
        rule.waitForText(title)
    }

    /**
     * Waits for the record first because the stats arrive asynchronously, then only checks that
     * the name exists somewhere on screen; it does not tie the two to the same row.
     */
    private fun row(name: String, record: String) {
        rule.waitForText(record)
        rule.onNodeWithText(name).assertExists()
    }

    @Test fun topGamesShowStoreStatsAndRefetchForAnotherPeriod() {
        val graph = start()
        openFromMenu("Top Games", "Top sports and games")
        row("Darts", "1-1-0")
        row("Pool", "0-0-1")
        // Week drops the Darts loss from twenty days back, leaving 1-0-0, and drops the 400-day
        // Pool tie altogether.
        rule.onNodeWithText("Week").performClick()
        row("Darts", "1-0-0")
        // Polls until Pool is gone instead of asserting at once, since the refetch for the new
        // period finishes asynchronously.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Pool").fetchSemanticsNodes().isEmpty() }
        // Opening the summary from the menu must have logged a Profile_Stats_Pressed event.
        assertTrue(graph.lucraLogger.events.any { it.name == "Profile_Stats_Pressed" })
    }

    @Test fun eachCategoryShowsItsOwnStatsAndAFailureSaysSo() {
        start()
        openFromMenu("Top Opponents", "Top opponents")
        // Opponents are grouped by opponent name, so both Darts results against Opp count: 1-1-0,
        // then 1-0-0 for the week.
        row("Opp", "1-1-0")
        rule.onNodeWithText("Week").performClick()
        row("Opp", "1-0-0")
        // System back closes the category page so the settings menu can be reached again for the
        // next category.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        openFromMenu("Top Players", "Top players")
        // Players are grouped by player name, and Lee's single old tie shows as 0-0-1.
        row("Lee", "0-0-1")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // The stats call is failed only after two categories have loaded, so the next page opened
        // meets the failure and must show the error text.
        LucraStore.failWith(LucraStore.Call.USER_STATS)
        openFromMenu("Top Games", "Top sports and games")
        rule.waitForText("Could not load these stats.")
    }
}
