// Stand-in for the featured games feature's navigation: its destination (optionally for a location) and a screen with a button per callback.
package com.vellazo.featured_games_flow.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object FeaturedGamesDestination : LucraNavigationDestination {
    override val route: String = "featured_games"

    fun createRoute(locationId: String? = null): String = standInRoute(route, "locationId" to locationId)
}

fun NavGraphBuilder.addCreateGamesContestGraph(
    onBackClick: () -> Unit,
    onSoloGameCreated: (lineupId: String?) -> Unit,
    onAuthorize: (VerificationProcedure, openAddFunds: Boolean) -> Unit,
    onNavigateAddFunds: () -> Unit,
    onNavigateToTournamentDetails: (
        tournamentId: String,
        recGameId: String?,
        launchTransition: Boolean,
        selectLineup: Boolean,
    ) -> Unit,
    onNavigateToWithdrawFunds: () -> Unit,
    onNavigateToSdkProfile: () -> Unit,
    onNavigateToDemographicForm: () -> Unit,
    onNavigateToPhoneNumberSignIn: () -> Unit,
) = standInScreen(FeaturedGamesDestination, listOf("locationId")) {
    listOf(
        "onBackClick" to onBackClick,
        "onSoloGameCreated" to { onSoloGameCreated("lineup-1") },
        "onAuthorize" to { onAuthorize(VerificationProcedure.FullKYCVerification, false) },
        "onNavigateAddFunds" to onNavigateAddFunds,
        "onNavigateToTournamentDetails" to { onNavigateToTournamentDetails("tournament-1", null, false, false) },
        "onNavigateToWithdrawFunds" to onNavigateToWithdrawFunds,
        "onNavigateToSdkProfile" to onNavigateToSdkProfile,
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
        "onNavigateToPhoneNumberSignIn" to onNavigateToPhoneNumberSignIn,
    )
}
