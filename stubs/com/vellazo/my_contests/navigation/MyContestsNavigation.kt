// Stand-in for the my-contests feature's navigation: my contests and see-all destinations and screens with a button per callback.
package com.vellazo.my_contests.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import com.vellazo.StandInAction
import com.vellazo.VerificationProcedure
import com.vellazo.data.store.LucraStore
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.standInScreen

data object MyContestsDestination : LucraNavigationDestination {
    override val route: String = "my_contests"
}

data object ViewAllMyContestsDestination : LucraNavigationDestination {
    override val route: String = "view_all_my_contests"
}

fun NavGraphBuilder.myContestsGraph(
    onBackClick: () -> Unit,
    onNavigateToCreateMatchUp: (MatchupType?) -> Unit,
    onNavigateToDiscoverMatchUps: () -> Unit,
    onNavigateToMatchupDetails: (MatchupType) -> Unit,
    onNavigateToSoloRecreationalGame: (lineupId: String) -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
    onNavigateToSeeAllMyContests: () -> Unit,
) = standInScreen(MyContestsDestination) {
    myContestsActions(
        onBackClick,
        onNavigateToCreateMatchUp,
        onNavigateToDiscoverMatchUps,
        onNavigateToMatchupDetails,
        onNavigateToSoloRecreationalGame,
        onNavigateToAddFunds,
        onNavigateToVerifyIdentity,
    ) + ("onNavigateToSeeAllMyContests" to onNavigateToSeeAllMyContests)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.viewAllMyContestsGraph(
    onBackClick: () -> Unit,
    onNavigateToCreateMatchUp: (MatchupType?) -> Unit,
    onNavigateToDiscoverMatchUps: () -> Unit,
    onNavigateToMatchupDetails: (MatchupType) -> Unit,
    onNavigateToSoloRecreationalGame: (lineupId: String) -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
    mainNavController: NavHostController,
) = standInScreen(ViewAllMyContestsDestination) {
    myContestsActions(
        onBackClick,
        onNavigateToCreateMatchUp,
        onNavigateToDiscoverMatchUps,
        onNavigateToMatchupDetails,
        onNavigateToSoloRecreationalGame,
        onNavigateToAddFunds,
        onNavigateToVerifyIdentity,
    )
}

private fun myContestsActions(
    onBackClick: () -> Unit,
    onNavigateToCreateMatchUp: (MatchupType?) -> Unit,
    onNavigateToDiscoverMatchUps: () -> Unit,
    onNavigateToMatchupDetails: (MatchupType) -> Unit,
    onNavigateToSoloRecreationalGame: (lineupId: String) -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
): List<StandInAction> = listOf(
    "onBackClick" to onBackClick,
    "onNavigateToCreateMatchUp" to { onNavigateToCreateMatchUp(null) },
    "onNavigateToDiscoverMatchUps" to onNavigateToDiscoverMatchUps,
    "onNavigateToMatchupDetails" to {
        onNavigateToMatchupDetails(LucraStore.matchups.value.firstOrNull() ?: TopLevelMatchupType(id = "contest-1"))
    },
    "onNavigateToSoloRecreationalGame" to { onNavigateToSoloRecreationalGame("lineup-1") },
    "onNavigateToAddFunds" to onNavigateToAddFunds,
    "onNavigateToVerifyIdentity" to { onNavigateToVerifyIdentity(VerificationProcedure.FullKYCVerification) },
)
