// Stand-in for the matchup details dispatcher's navigation: its destination keyed by matchup id and a screen with a button per callback.
package com.vellazo.matchup_details_navigation.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.NavigationBackStrategy
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MatchupDetailsNavigationDestination : LucraNavigationDestination {
    override val route: String = "matchup_details_navigation"

    fun createRoute(matchupId: String): String = standInRoute(route, "matchupId" to matchupId)
}

fun NavGraphBuilder.matchupDetailsNavigationRoute(
    onBackClick: (NavigationBackStrategy) -> Unit,
    onNavigateToSelfTournament: (tournamentId: String) -> Unit,
    onNavigateToSelfRecGame: (lineupId: String) -> Unit,
    onNavigateToSelfMiniGame: (miniGameId: String) -> Unit,
    onNavigateToSelfIRLGame: (irlGameId: String) -> Unit,
    onNavigateToSignIn: () -> Unit,
) = standInScreen(MatchupDetailsNavigationDestination, listOf("matchupId")) { arguments ->
    val matchupId = arguments["matchupId"].orEmpty()
    listOf(
        "onBackClick" to { onBackClick(NavigationBackStrategy.LAST_DESTINATION) },
        "onNavigateToSelfTournament" to { onNavigateToSelfTournament(matchupId) },
        "onNavigateToSelfRecGame" to { onNavigateToSelfRecGame(matchupId) },
        "onNavigateToSelfMiniGame" to { onNavigateToSelfMiniGame(matchupId) },
        "onNavigateToSelfIRLGame" to { onNavigateToSelfIRLGame(matchupId) },
        "onNavigateToSignIn" to onNavigateToSignIn,
    )
}
