// Stand-in for the identity verification feature's navigation: its destination (procedure, what follows success, a previous error) and a screen with a button per callback.
package com.vellazo.login_flow.verify_identity.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import com.vellazo.IDVerifyError
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object VerifyIdentityLandingDestination : LucraNavigationDestination {
    override val route: String = "verify_identity_landing_route"

    fun createRoute(
        requiredProcedure: VerificationProcedure,
        navigateToAddFundsAfterSuccess: Boolean = false,
        navigateToWithdrawAfterSuccess: Boolean = false,
        previousError: IDVerifyError? = null,
    ): String = standInRoute(
        route,
        "requiredProcedure" to requiredProcedure,
        "navigateToAddFundsAfterSuccess" to navigateToAddFundsAfterSuccess,
        "navigateToWithdrawAfterSuccess" to navigateToWithdrawAfterSuccess,
        "previousError" to previousError,
    )
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.verifyIdentityLandingGraph(
    onBackClick: () -> Unit,
    onNavigateToContact: () -> Unit,
    onNavigateToAddFundsAfterSuccess: () -> Unit,
    onNavigateToWithdrawFundsAfterSuccess: () -> Unit,
    snackbarHostState: SnackbarHostState,
) = standInScreen(
    VerifyIdentityLandingDestination,
    listOf("requiredProcedure", "navigateToAddFundsAfterSuccess", "navigateToWithdrawAfterSuccess", "previousError"),
) {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToContact" to onNavigateToContact,
        "onNavigateToAddFundsAfterSuccess" to onNavigateToAddFundsAfterSuccess,
        "onNavigateToWithdrawFundsAfterSuccess" to onNavigateToWithdrawFundsAfterSuccess,
    )
}
