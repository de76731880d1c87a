// Stand-in for the profile module's stats summary screen: the selected summary's full list with a period picker and Back.
package com.vellazo.profile.screens.stats_summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.profile.components.profile_landing.TimePeriodPicker
import com.vellazo.profile.screens.ui_states.SelectedStatState
import com.vellazo.profile.screens.ui_states.TopGamesStatSummaryUiState
import com.vellazo.profile.screens.ui_states.TopOpponentStatSummaryUiState
import com.vellazo.profile.screens.ui_states.TopPlayerStatSummaryUiState
import com.vellazo.stats.UserStatTimePeriod

/** Picking a period asks [fetchStatsSummary] for the open summary in that period. */
@Composable
fun StatsSummaryScreen(
    selectedStatsUiState: SelectedStatState,
    topGameStatsState: TopGamesStatSummaryUiState,
    topPlayerStatState: TopPlayerStatSummaryUiState,
    topOpponentStatState: TopOpponentStatSummaryUiState,
    fetchStatsSummary: (SelectedStatState, UserStatTimePeriod) -> Unit,
    onBackClick: () -> Unit,
) {
    val title = when (selectedStatsUiState) {
        SelectedStatState.UnSelected -> "Stats"
        SelectedStatState.TopGames -> "Top sports and games"
        SelectedStatState.TopOpponents -> "Top opponents"
        SelectedStatState.TopPlayers -> "Top players"
    }
    // The open summary as (loading, period shown, rows of name to W-L-T); null rows mean it failed to load.
    val summary: Triple<Boolean, UserStatTimePeriod?, List<Pair<String, String>>?> = when (selectedStatsUiState) {
        SelectedStatState.UnSelected -> Triple(false, null, emptyList())
        SelectedStatState.TopGames -> when (topGameStatsState) {
            TopGamesStatSummaryUiState.Loading -> Triple(true, null, null)
            TopGamesStatSummaryUiState.LoadFailed -> Triple(false, null, null)
            is TopGamesStatSummaryUiState.Shown -> Triple(false, topGameStatsState.selectedTimePeriod,
                topGameStatsState.stats.map { it.name to "${it.wins}-${it.losses}-${it.ties}" })
        }
        SelectedStatState.TopOpponents -> when (topOpponentStatState) {
            TopOpponentStatSummaryUiState.Loading -> Triple(true, null, null)
            TopOpponentStatSummaryUiState.LoadFailed -> Triple(false, null, null)
            is TopOpponentStatSummaryUiState.Shown -> Triple(false, topOpponentStatState.selectedTimePeriod,
                topOpponentStatState.stats.map { it.username to "${it.wins}-${it.losses}-${it.ties}" })
        }
        SelectedStatState.TopPlayers -> when (topPlayerStatState) {
            TopPlayerStatSummaryUiState.Loading -> Triple(true, null, null)
            TopPlayerStatSummaryUiState.LoadFailed -> Triple(false, null, null)
            is TopPlayerStatSummaryUiState.Shown -> Triple(false, topPlayerStatState.selectedTimePeriod,
                topPlayerStatState.stats.map { it.name to "${it.wins}-${it.losses}-${it.ties}" })
        }
    }
    val (loading, period, rows) = summary
    Column(modifier = Modifier.fillMaxSize().background(backgroundColor())) {
        LucraTopAppBar(title = title, onBackClicked = onBackClick)
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            if (period != null) {
                TimePeriodPicker(period) { fetchStatsSummary(selectedStatsUiState, it) }
            }
            when {
                loading -> CircularProgressIndicator()
                rows == null -> Text("Could not load these stats.", color = onBackgroundColor())
                rows.isEmpty() -> Text("No stats yet.", color = onBackgroundColor())
                else -> rows.forEach { (name, record) ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Text(name, color = onBackgroundColor(), modifier = Modifier.weight(1f))
                        Text(record, color = onBackgroundColor())
                    }
                }
            }
        }
    }
}
