// Stand-in for the recreational game joining feature's navigation: its destination keyed by matchup id and a screen with a button per callback.
package com.vellazo.create_recreational_game_flow.invitee_flow.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object JoinRecreationalGameDestination : LucraNavigationDestination {
    override val route: String = "join_recreational_game"

    fun createRoute(matchupId: String): String = standInRoute(route, "matchupId" to matchupId)
}

fun NavGraphBuilder.addJoinRecreationalGameGraph(
    onBackClick: () -> Unit,
    onGameJoinCompleted: (lineupId: String) -> Unit,
    onAuthorize: (VerificationProcedure, openAddFunds: Boolean) -> Unit,
    onNavigateAddFunds: () -> Unit,
    onNavigateToDemographicForm: () -> Unit,
) = standInScreen(JoinRecreationalGameDestination, listOf("matchupId")) { arguments ->
    listOf(
        "onBackClick" to onBackClick,
        "onGameJoinCompleted" to { onGameJoinCompleted(arguments["matchupId"].orEmpty()) },
        "onAuthorize" to { onAuthorize(VerificationProcedure.FullKYCVerification, false) },
        "onNavigateAddFunds" to onNavigateAddFunds,
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
    )
}
