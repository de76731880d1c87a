/*
 * Renders the profile stats area from a three-state UI state: a failure screen, a centered spinner
 * while loading, or a padded column of stat sections once data is shown. It keeps no state of its
 * own. Navigation, head-to-head views and time-period changes are all handed back to the caller
 * through the lambdas it is given, which are only forwarded to the section components.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.profile.components.profile_landing.RecentContestStats
import com.vellazo.profile.components.profile_landing.TopGamesStats
import com.vellazo.profile.components.profile_landing.TopOpponentStats
import com.vellazo.profile.components.profile_landing.TopPlayerStats
import com.vellazo.profile.components.profile_landing.YourContestStats
import com.vellazo.profile.components.shared.LoadingFailedScreen
import com.vellazo.profile.screens.ui_states.ProfileLandingUserStatsUiState
import com.vellazo.stats.UserStatTimePeriod

@Composable
fun UserStatsScreen(
    statsUiState: ProfileLandingUserStatsUiState,
    goToTopOpponentStatsSummary: () -> Unit,
    goToTopPlayerStatsSummary: () -> Unit,
    goToTopGamesStatsSummary: () -> Unit,
    showHeadToHead: (String) -> Unit,
    lucraStyleGuide: LucraStyleGuide? = provideStyleGuide(),
    selectNewTimePeriod: (UserStatTimePeriod) -> Unit,
) {
    // LoadFailed and Loading are matched by equality as single objects, while Shown is matched by
    // type, so it is smart-cast and its fields can be read inside the branch.
    when (statsUiState) {
        ProfileLandingUserStatsUiState.LoadFailed -> LoadingFailedScreen()
        // The column fills all available space and centers on both axes so the spinner sits in the
        // middle of the screen.
        ProfileLandingUserStatsUiState.Loading -> Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LoadingIcon()
        }

        is ProfileLandingUserStatsUiState.Shown -> Column(
            modifier = Modifier
                .padding(horizontal = 25.dp)
                .padding(top = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val userStats = statsUiState.userStats
            // The win, loss and tie summary with its period selector is drawn for every shown
            // state, even with no recent contests, so the user can still switch time periods.
            YourContestStats(
                wins = userStats.wins,
                losses = userStats.losses,
                ties = userStats.ties,
                selectedTimePeriod = statsUiState.selectedTimePeriod,
                onTimePeriodSelected = { selectNewTimePeriod(it) },
            )
            // Detailed stats are only shown once the user has recent contests
            if (userStats.recentContests.isNotEmpty()) {
                // Each section is also hidden when its own list is empty. For example, a user with
                // recent contests but no top players sees the opponents, games and recent sections
                // but no players section.
                if (userStats.topOpponents.isNotEmpty()) {
                    TopOpponentStats(
                        showHeadToHead = showHeadToHead,
                        opponents = userStats.topOpponents,
                        onSeeAll = goToTopOpponentStatsSummary,
                    )
                }
                if (userStats.topSportsAndGames.isNotEmpty()) {
                    TopGamesStats(
                        topGames = userStats.topSportsAndGames,
                        onSeeAll = goToTopGamesStatsSummary,
                    )
                }
                if (userStats.topPlayers.isNotEmpty()) {
                    TopPlayerStats(
                        topPlayers = userStats.topPlayers,
                        onSeeAll = goToTopPlayerStatsSummary,
                    )
                }

                // This is always the last section, and it is only reached when the recent contest
                // list is non-empty.
                RecentContestStats(recentContests = userStats.recentContests)
            }
        }
    }
}

@Preview
@Composable
private fun UserStatsScreenPreview() {
    // The preview uses the LoadFailed state with no-op callbacks, so it renders only the failure
    // screen and needs no stats data.
    UserStatsScreen(
        statsUiState = ProfileLandingUserStatsUiState.LoadFailed,
        goToTopOpponentStatsSummary = {},
        goToTopPlayerStatsSummary = {},
        goToTopGamesStatsSummary = {},
        showHeadToHead = {},
        selectNewTimePeriod = { _ -> },
    )
}
