// Stand-in for the home landing feature's navigation: home, contact us and customer service destinations and screens with a button per callback.
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.data.store.LucraStore
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object HomeDestination : LucraNavigationDestination {
    override val route: String = "home"
}

data object ContactUsDestination : LucraNavigationDestination {
    override val route: String = "contact_us"
}

data object CustomerServiceDestination : LucraNavigationDestination {
    override val route: String = "customer_service"

    /** [sourceLiteral] names where customer service was opened from. */
    fun createRouteWith(sourceLiteral: String): String = standInRoute(route, "source" to sourceLiteral)
}

fun NavGraphBuilder.contactUsGraph(
    onBackClick: () -> Unit,
    onNavigateToCustomerService: (sourceLiteral: String) -> Unit,
) = standInScreen(ContactUsDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToCustomerService" to { onNavigateToCustomerService("contact_us") },
    )
}

fun NavGraphBuilder.customerServiceGraph(
    onBackClick: () -> Unit,
) = standInScreen(CustomerServiceDestination, listOf("source")) {
    listOf("onBackClick" to onBackClick)
}

/**
 * Registers home and, in the same graph, the screens of [homeTabSecondLayerGraph] (the screens
 * reachable from the home tab).
 */
@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.homeGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToPhoneNumberSignIn: () -> Unit,
    onNavigateToSdkProfile: () -> Unit,
    onNavigateToChooseTeamOrPlayer: (MatchupType?) -> Unit,
    onNavigateToChooseGames: () -> Unit,
    homeTabSecondLayerGraph: NavGraphBuilder.() -> Unit,
    onNavigateToEvent: (MatchupType) -> Unit,
    navigateAndRestorePlayerVPlayer: (firstPlayerId: String, secondPlayerId: String, metricId: String) -> Unit,
    navigateAndRestoreTeamVTeam: (scheduleId: String, firstTeamId: String, secondTeamId: String) -> Unit,
) {
    standInScreen(HomeDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToVerifyIdentity" to { onNavigateToVerifyIdentity(VerificationProcedure.FullKYCVerification) },
            "onNavigateToAddFunds" to onNavigateToAddFunds,
            "onNavigateToPhoneNumberSignIn" to onNavigateToPhoneNumberSignIn,
            "onNavigateToSdkProfile" to onNavigateToSdkProfile,
            "onNavigateToChooseTeamOrPlayer" to { onNavigateToChooseTeamOrPlayer(null) },
            "onNavigateToChooseGames" to onNavigateToChooseGames,
            "onNavigateToEvent" to {
                onNavigateToEvent(LucraStore.matchups.value.firstOrNull() ?: TopLevelMatchupType(id = "contest-1"))
            },
            "navigateAndRestorePlayerVPlayer" to { navigateAndRestorePlayerVPlayer("player-1", "player-2", "metric-1") },
            "navigateAndRestoreTeamVTeam" to { navigateAndRestoreTeamVTeam("schedule-1", "team-1", "team-2") },
        )
    }
    homeTabSecondLayerGraph()
}
