// Stand-in for the mini-game matchup details feature's navigation: its destination keyed by matchup id and a screen with a button per callback.
package com.vellazo.minigame_matchup_details.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MinigameMatchupDetailsDestination : LucraNavigationDestination {
    override val route: String = "minigame_matchup_details"

    fun createRoute(matchupId: String): String = standInRoute(route, "matchupId" to matchupId)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.minigameMatchupDetailsRoute(
    onBackClick: () -> Unit,
    navigateToGameSelection: (gameId: String) -> Unit,
    snackbarHostState: SnackbarHostState,
) = standInScreen(MinigameMatchupDetailsDestination, listOf("matchupId")) {
    listOf(
        "onBackClick" to onBackClick,
        "navigateToGameSelection" to { navigateToGameSelection("game-1") },
    )
}
