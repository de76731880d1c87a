// Stand-in for the sports contest creation feature's navigation: its three destinations (chooser, opponent, creation) and screens with a button per callback.
package com.vellazo.create_sports_contest_flow.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import com.vellazo.NavigationBackStrategy
import com.vellazo.standInRoute
import com.vellazo.standInScreen

/** A choice the team-or-player chooser hands back (a player, schedule, sport or team), by id. */
data class SportsPick(val id: String)

data object ChooseTeamOrPlayerDestination : LucraNavigationDestination {
    override val route: String = "choose_team_or_player"
}

data object ChooseOpponentPlayerDestination : LucraNavigationDestination {
    override val route: String = "choose_opponent_player"

    fun createChooseOpponentRoute(playerId: String): String = standInRoute(route, "playerId" to playerId)
}

data object CreateAllSportsMatchupDestination : LucraNavigationDestination {
    override val route: String = "create_all_sports_matchup"

    /** Creation prefilled from the matchup [matchupId]. */
    fun createSimilarTopLevelMatchup(matchupId: String): String =
        standInRoute(route, "similarMatchupId" to matchupId)

    fun createMainSportsPlayerVPlayerRoute(firstPlayerId: String, secondPlayerId: String, metricId: String): String =
        standInRoute(
            route,
            "firstPlayerId" to firstPlayerId,
            "secondPlayerId" to secondPlayerId,
            "metricId" to metricId,
        )

    fun createMainSportsTeamVTeamRoute(scheduleId: String, selectedTeamId: String): String =
        standInRoute(route, "scheduleId" to scheduleId, "selectedTeamId" to selectedTeamId)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.addCreateAllSportsMatchupGraph(
    navigateBack: (NavigationBackStrategy) -> Unit,
    backToContestDetailsInBackstack: (contestId: String, NavigationBackStrategy?) -> Unit,
    onClaimResolvedContest: (contestId: String?) -> Unit,
    addPhoneNumber: () -> Unit,
    navController: NavHostController,
) = standInScreen(
    CreateAllSportsMatchupDestination,
    listOf("similarMatchupId", "firstPlayerId", "secondPlayerId", "metricId", "scheduleId", "selectedTeamId"),
) { arguments ->
    listOf(
        "navigateBack" to { navigateBack(NavigationBackStrategy.LAST_DESTINATION) },
        "backToContestDetailsInBackstack" to {
            backToContestDetailsInBackstack(arguments["similarMatchupId"] ?: "new-contest", null)
        },
        "onClaimResolvedContest" to { onClaimResolvedContest(arguments["similarMatchupId"]) },
        "addPhoneNumber" to addPhoneNumber,
    )
}

fun NavGraphBuilder.addChooseTeamOrPlayerRoute(
    onBackClick: () -> Unit,
    navigateToCreateContest: (player: SportsPick?, schedule: SportsPick?, sport: SportsPick, team: SportsPick?) -> Unit,
) = standInScreen(ChooseTeamOrPlayerDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "navigateToCreateContest" to {
            navigateToCreateContest(SportsPick("player-1"), null, SportsPick("sport-1"), null)
        },
    )
}

fun NavGraphBuilder.addChooseOpponentPlayerGraph(
    onBack: () -> Unit,
    navigateToMatchupDetails: (firstPlayerId: String, secondPlayerId: String, metricId: String) -> Unit,
) = standInScreen(ChooseOpponentPlayerDestination, listOf("playerId")) { arguments ->
    listOf(
        "onBack" to onBack,
        "navigateToMatchupDetails" to {
            navigateToMatchupDetails(arguments["playerId"].orEmpty(), "player-2", "metric-1")
        },
    )
}
