// Stand-in for the pool tournaments feature's navigation: its list destination and a screen with a button per callback, plus the results screens it is handed.
package unnamed

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object PoolTournamentListDestination : LucraNavigationDestination {
    override val route: String = "pool_tournament_list"
}

/** Registers the tournament list and, in the same graph, the screens of [resultsGraph]. */
fun NavGraphBuilder.poolTournamentGraph(
    onBackClick: () -> Unit,
    onNavigateToTournamentDetails: (tournamentId: String) -> Unit,
    resultsGraph: NavGraphBuilder.() -> Unit,
) {
    standInScreen(PoolTournamentListDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToTournamentDetails" to { onNavigateToTournamentDetails("tournament-1") },
        )
    }
    resultsGraph()
}
