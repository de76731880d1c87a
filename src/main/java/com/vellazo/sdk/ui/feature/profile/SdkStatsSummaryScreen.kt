/*
 * Route composable that collects four stats summary flows from the landing view model and hands
 * them to StatsSummaryScreen, along with a fetch callback and the back action. Each new state
 * value recomposes the screen, and fetch requests go back to the view model.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.vellazo.profile.screens.stats_summary.StatsSummaryScreen
import com.vellazo.profile.screens.ui_states.SelectedStatState
import com.vellazo.stats.UserStatTimePeriod

@Composable
internal fun SdkStatsSummaryRoute(
    onBackClick: () -> Unit,
    viewModel: SdkProfileLandingViewModel,
) {
    // Collection pauses while the lifecycle is below STARTED, so no stats updates arrive when the
    // screen is not visible.
    val selectedStatsUiState by viewModel.selectedStatsStateFlow.collectAsStateWithLifecycle()
    val topGameStatsSummaryUiState by viewModel.topGameStatsSummaryStateFlow.collectAsStateWithLifecycle()
    val topPlayerStatSummaryUiState by viewModel.topPlayerStatsSummaryStateFlow.collectAsStateWithLifecycle()
    val topOpponentStatSummaryUiState by viewModel.topOpponentStatsSummaryStateFlow.collectAsStateWithLifecycle()

    // Keyed on viewModel so the lambda keeps its identity across recompositions and only changes
    // if a different view model is passed.
    val fetchStatsSummary = remember(viewModel) {
        { selectedStatState: SelectedStatState, selectedTimePeriod: UserStatTimePeriod ->
            viewModel.fetchStatsSummaryFor(
                category = selectedStatState,
                timePeriod = selectedTimePeriod,
            )
        }
    }

    StatsSummaryScreen(
        selectedStatsUiState = selectedStatsUiState,
        topGameStatsState = topGameStatsSummaryUiState,
        topPlayerStatState = topPlayerStatSummaryUiState,
        topOpponentStatState = topOpponentStatSummaryUiState,
        fetchStatsSummary = fetchStatsSummary,
        onBackClick = onBackClick,
    )
}
