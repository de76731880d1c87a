// Stand-in for the games (IRL) contest details feature's navigation: its destination keyed by matchup id and a screen with a button per callback.
package com.vellazo.irl_contest_details.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object IRLContestDetailsDestination : LucraNavigationDestination {
    override val route: String = "irl_contest_details"

    fun createRoute(matchupId: String): String = standInRoute(route, "matchupId" to matchupId)
}

fun NavGraphBuilder.gamesDetailsRoute(
    onBackClick: () -> Unit,
    exitGamesFlow: () -> Unit,
    onNavigateToVerifyIdentityFlow: (VerificationProcedure) -> Unit,
    onNavigateToAddFundsFlow: () -> Unit,
    onNavigateToSelfIfRestartRequired: (matchupId: String?) -> Unit,
) = standInScreen(IRLContestDetailsDestination, listOf("matchupId")) { arguments ->
    listOf(
        "onBackClick" to onBackClick,
        "exitGamesFlow" to exitGamesFlow,
        "onNavigateToVerifyIdentityFlow" to { onNavigateToVerifyIdentityFlow(VerificationProcedure.FullKYCVerification) },
        "onNavigateToAddFundsFlow" to onNavigateToAddFundsFlow,
        "onNavigateToSelfIfRestartRequired" to { onNavigateToSelfIfRestartRequired(arguments["matchupId"]) },
    )
}
