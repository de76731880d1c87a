// Stand-in for the recreational game detail feature's navigation: its destination keyed by matchup id and a screen with a button per callback.
package com.vellazo.recreational_game_detail.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object RecreationalGameDetailDestination : LucraNavigationDestination {
    override val route: String = "recreational_game_detail"

    fun createRoute(matchupId: String): String = standInRoute(route, "matchupId" to matchupId)
}

fun NavGraphBuilder.addRecreationalGameDetailGraph(
    onBackClick: () -> Unit,
    onNavigateToContact: () -> Unit,
    onNavigateToPickAnotherContest: () -> Unit,
    onNavigateToOpenLinkLobby: (lineupId: String) -> Unit,
) = standInScreen(RecreationalGameDetailDestination, listOf("matchupId")) { arguments ->
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToContact" to onNavigateToContact,
        "onNavigateToPickAnotherContest" to onNavigateToPickAnotherContest,
        "onNavigateToOpenLinkLobby" to { onNavigateToOpenLinkLobby(arguments["matchupId"].orEmpty()) },
    )
}
