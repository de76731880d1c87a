// Stand-in for the tournament details feature's navigation: its destination keyed by tournament id (with opening options) and a screen with a button per callback.
package com.vellazo.tournament_details

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object TournamentDetailsDestination : LucraNavigationDestination {
    override val route: String = "tournament_details"

    fun createRoute(
        tournamentId: String,
        showLetsPlayTransition: Boolean = false,
        openLineupPickerOnAppear: Boolean = false,
        recGameTransit: String? = null,
    ): String = standInRoute(
        route,
        "tournamentId" to tournamentId,
        "showLetsPlayTransition" to showLetsPlayTransition,
        "openLineupPickerOnAppear" to openLineupPickerOnAppear,
        "recGameTransit" to recGameTransit,
    )
}

fun NavGraphBuilder.tournamentDetailsGraph(
    onBackClick: () -> Unit,
    onNavigateToVerificationLanding: (VerificationProcedure, openAddFunds: Boolean) -> Unit,
    onNavigateToAddFunds: (tournamentId: String) -> Unit,
    onNavigateToDemographicForm: () -> Unit,
    onNavigateToPhoneNumberSignIn: () -> Unit,
    onNavigateToAchievementHistory: () -> Unit,
    onNavigateToMiniGameGameModeDestination: (miniGameId: String, matchupId: String) -> Unit,
) = standInScreen(
    TournamentDetailsDestination,
    listOf("tournamentId", "showLetsPlayTransition", "openLineupPickerOnAppear", "recGameTransit"),
) { arguments ->
    val tournamentId = arguments["tournamentId"].orEmpty()
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToVerificationLanding" to {
            onNavigateToVerificationLanding(VerificationProcedure.FullKYCVerification, false)
        },
        "onNavigateToAddFunds" to { onNavigateToAddFunds(tournamentId) },
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
        "onNavigateToPhoneNumberSignIn" to onNavigateToPhoneNumberSignIn,
        "onNavigateToAchievementHistory" to onNavigateToAchievementHistory,
        "onNavigateToMiniGameGameModeDestination" to { onNavigateToMiniGameGameModeDestination("game-1", tournamentId) },
    )
}
