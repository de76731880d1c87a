// Stand-in for the mini-games profile feature's navigation: profile and matchups-by-mode destinations and screens with a button per callback.
package com.vellazo.minigames_profile.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MinigamesProfileDestination : LucraNavigationDestination {
    override val route: String = "minigames_profile"
}

/** The user's mini-game matchups played in [LucraMiniGameMode] `mode`. */
data object MinigamesProfileMatchupsDestination : LucraNavigationDestination {
    override val route: String = "minigames_profile_matchups"

    fun createRoute(mode: LucraMiniGameMode): String = standInRoute(route, "mode" to mode)
}

fun NavGraphBuilder.minigamesProfileGraph(
    onBackClick: () -> Unit,
    onNavigateToMatchupsBreakdown: (mode: LucraMiniGameMode) -> Unit,
    onNavigateToRewards: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToWithdrawFunds: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onNavigateToCustomerService: () -> Unit,
    onNavigateToResponsibleGaming: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToMiniGameMatchupDetails: (matchupId: String) -> Unit,
    onNavigateToTournamentDetails: (tournamentId: String) -> Unit,
) {
    standInScreen(MinigamesProfileDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToMatchupsBreakdown" to { onNavigateToMatchupsBreakdown(LucraMiniGameMode.Practice) },
            "onNavigateToRewards" to onNavigateToRewards,
            "onNavigateToAddFunds" to onNavigateToAddFunds,
            "onNavigateToWithdrawFunds" to onNavigateToWithdrawFunds,
            "onNavigateToTransactionHistory" to onNavigateToTransactionHistory,
            "onNavigateToCustomerService" to onNavigateToCustomerService,
            "onNavigateToResponsibleGaming" to onNavigateToResponsibleGaming,
            "onNavigateToNotifications" to onNavigateToNotifications,
        )
    }
    standInScreen(MinigamesProfileMatchupsDestination, listOf("mode")) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToMiniGameMatchupDetails" to { onNavigateToMiniGameMatchupDetails("matchup-1") },
            "onNavigateToTournamentDetails" to { onNavigateToTournamentDetails("tournament-1") },
        )
    }
}
