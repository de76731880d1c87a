/*
 * Adds the profile screen to a navigation graph under SdkProfileDestination.route and forwards
 * each navigation callback of SdkProfileRoute to one the caller supplies. Because of this, the
 * screen never touches a navigation controller. Most callbacks pass straight through. Add funds
 * and withdraw funds are the exceptions: they become onNavigateToDestination calls that pair a
 * destination object with that object's own route.
 */
package com.vellazo.sdk.ui.feature.profile.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.add_funds_flow.navigation.AddFundsDestination
import com.vellazo.matchup.MatchupType
import com.vellazo.sdk.ui.feature.profile.SdkProfileRoute
import com.vellazo.withdraw_funds_flow.navigation.WithdrawFundsDestination

/**
 * Registers the profile screen; callers pass in every navigation target so this screen holds no
 * navigation controller itself.
 */
internal fun NavGraphBuilder.sdkProfileRoute(
    onBackClick: () -> Unit,
    onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    launchVerificationThenAddFunds: (VerificationProcedure) -> Unit,
    launchVerificationThenWithdrawFunds: (VerificationProcedure) -> Unit,
    navigateToDemographicCollection: () -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    navigateToFindTournament: () -> Unit,
    navigateToTournament: (String) -> Unit,
    navigateToRecreationalMatchupDetails: (String) -> Unit,
    navigateToAchievements: () -> Unit,
) {
    // SdkStatsSummaryLandingNavigation looks this entry up by the same route string to share its
    // view model. Renaming the route here without changing that lookup makes getBackStackEntry
    // throw there.
    composable(route = SdkProfileDestination.route) {
        // Add and withdraw funds have no parameters of their own. For example, the withdraw lambda
        // calls onNavigateToDestination with WithdrawFundsDestination and
        // WithdrawFundsDestination.route.
        SdkProfileRoute(
            onBackClick = onBackClick,
            navigateToWithdrawFunds = {
                onNavigateToDestination(
                    WithdrawFundsDestination,
                    WithdrawFundsDestination.route
                )
            },
            navigateToAddFunds = {
                onNavigateToDestination(
                    AddFundsDestination,
                    AddFundsDestination.route
                )
            },
            navigateToDemographicCollection = navigateToDemographicCollection,
            navigateToFindTournament = navigateToFindTournament,
            launchVerificationThenAddFunds = launchVerificationThenAddFunds,
            launchVerificationThenWithdrawFunds = launchVerificationThenWithdrawFunds,
            navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
            navigateToGYPContestCreation = navigateToGYPContestCreation,
            navigateToTournament = navigateToTournament,
            navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
            onNavigateToDestination = onNavigateToDestination,
            navigateToAchievements = navigateToAchievements,
        )
    }
}
