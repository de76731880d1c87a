// Stand-in for the recreational game creation feature's navigation: its destination keyed by game id and a screen with a button per callback.
package com.vellazo.create_recreational_game_flow.creator_flow.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object CreateRecreationalGameDestination : LucraNavigationDestination {
    override val route: String = "create_recreational_game"

    fun createRoute(gameId: String): String = standInRoute(route, "gameId" to gameId)
}

/** The callbacks are passed by position, in this order. */
fun NavGraphBuilder.addCreateRecreationalGameGraph(
    onBackClick: () -> Unit,
    onGameCreated: (lineupId: String) -> Unit,
    onAuthorize: (VerificationProcedure, openAddFunds: Boolean) -> Unit,
    onNavigateToDemographicForm: () -> Unit,
    onNavigateAddFunds: () -> Unit,
) = standInScreen(CreateRecreationalGameDestination, listOf("gameId")) {
    listOf(
        "onBackClick" to onBackClick,
        "onGameCreated" to { onGameCreated("lineup-1") },
        "onAuthorize" to { onAuthorize(VerificationProcedure.FullKYCVerification, false) },
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
        "onNavigateAddFunds" to onNavigateAddFunds,
    )
}
