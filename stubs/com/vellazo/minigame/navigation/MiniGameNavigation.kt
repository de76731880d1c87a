// Stand-in for the mini-game feature's navigation: its destination (game, mode, buy-in, lineup, skip flag) and a screen with a button per callback.
package com.vellazo.minigame.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MiniGameDestination : LucraNavigationDestination {
    override val route: String = "mini_game"

    fun createRoute(
        gameId: String,
        gameModeName: LucraMiniGameMode,
        chosenBuyInAmount: Double?,
        selectedLineupId: String?,
        skipToGame: Boolean,
    ): String = standInRoute(
        route,
        "gameId" to gameId,
        "gameModeName" to gameModeName,
        "chosenBuyInAmount" to chosenBuyInAmount,
        "selectedLineupId" to selectedLineupId,
        "skipToGame" to skipToGame,
    )
}

fun NavGraphBuilder.miniGameGraph(
    onBackClick: () -> Unit,
    navigateBackToMatchupDetails: (matchupId: String) -> Unit,
    onNavigateToVerificationScreen: () -> Unit,
    navigateAddFunds: () -> Unit,
    onNavigateToDemographicForm: () -> Unit,
) = standInScreen(
    MiniGameDestination,
    listOf("gameId", "gameModeName", "chosenBuyInAmount", "selectedLineupId", "skipToGame"),
) { arguments ->
    listOf(
        "onBackClick" to onBackClick,
        "navigateBackToMatchupDetails" to {
            navigateBackToMatchupDetails(arguments["selectedLineupId"] ?: "matchup-1")
        },
        "onNavigateToVerificationScreen" to onNavigateToVerificationScreen,
        "navigateAddFunds" to navigateAddFunds,
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
    )
}
