// Stand-in for the profile module's screen states: user info, user stats, the selected stats summary and its three summaries.
package com.vellazo.profile.screens.ui_states

import com.vellazo.LucraUser
import com.vellazo.stats.GameStat
import com.vellazo.stats.OpponentStat
import com.vellazo.stats.PlayerStat
import com.vellazo.stats.UserStatTimePeriod

sealed interface ProfileLandingUserInfoIUiState {
    data object Loading : ProfileLandingUserInfoIUiState
    data object LoadFailed : ProfileLandingUserInfoIUiState
    data class Shown(val user: LucraUser) : ProfileLandingUserInfoIUiState
}

/** One finished contest in the user's recent results. */
data class RecentContestStat(val title: String, val result: String)

data class ProfileUserStats(
    val wins: Int,
    val losses: Int,
    val ties: Int,
    val recentContests: List<RecentContestStat>,
    val topOpponents: List<OpponentStat>,
    val topSportsAndGames: List<GameStat>,
    val topPlayers: List<PlayerStat>,
)

sealed interface ProfileLandingUserStatsUiState {
    data object Loading : ProfileLandingUserStatsUiState
    data object LoadFailed : ProfileLandingUserStatsUiState
    data class Shown(
        val userStats: ProfileUserStats,
        val selectedTimePeriod: UserStatTimePeriod,
    ) : ProfileLandingUserStatsUiState
}

/** Which stats summary is open; UnSelected while none is. */
enum class SelectedStatState {
    UnSelected,
    TopGames,
    TopOpponents,
    TopPlayers,
}

sealed interface TopGamesStatSummaryUiState {
    data object Loading : TopGamesStatSummaryUiState
    data object LoadFailed : TopGamesStatSummaryUiState
    data class Shown(val stats: List<GameStat>, val selectedTimePeriod: UserStatTimePeriod) : TopGamesStatSummaryUiState
}

sealed interface TopPlayerStatSummaryUiState {
    data object Loading : TopPlayerStatSummaryUiState
    data object LoadFailed : TopPlayerStatSummaryUiState
    data class Shown(val stats: List<PlayerStat>, val selectedTimePeriod: UserStatTimePeriod) : TopPlayerStatSummaryUiState
}

sealed interface TopOpponentStatSummaryUiState {
    data object Loading : TopOpponentStatSummaryUiState
    data object LoadFailed : TopOpponentStatSummaryUiState
    data class Shown(val stats: List<OpponentStat>, val selectedTimePeriod: UserStatTimePeriod) : TopOpponentStatSummaryUiState
}
