// Stand-in for the withdraw-funds feature's navigation: its destination, the withdraw method, ACH and check screens, each with a button per callback.
package com.vellazo.withdraw_funds_flow.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.home_landing.navigation.ContactUsDestination
import com.vellazo.standInScreen
import kotlinx.coroutines.CoroutineScope

data object WithdrawFundsDestination : LucraNavigationDestination {
    override val route: String = "withdraw_funds"
}

/**
 * Registers withdraw funds and, in the same graph, the screens of [withdrawMethodsGraphs] (the
 * ways to withdraw).
 */
@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.withdrawFundsGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
    onNavigateToContactPage: () -> Unit,
    onNavigateToSSNForm: () -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
    withdrawMethodsGraphs: NavGraphBuilder.() -> Unit,
) {
    standInScreen(WithdrawFundsDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToVerifyIdentity" to { onNavigateToVerifyIdentity(VerificationProcedure.FullKYCVerification) },
            "onNavigateToContactPage" to onNavigateToContactPage,
            "onNavigateToSSNForm" to onNavigateToSSNForm,
        )
    }
    withdrawMethodsGraphs()
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.withdrawMethodGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
    onNavigateToDestination: (LucraNavigationDestination, route: String?) -> Unit,
) = standInScreen(route = "withdraw_method", name = "WithdrawMethod") {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToDestination" to { onNavigateToDestination(ContactUsDestination, null) },
    )
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.achInformationGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
) = standInScreen(route = "ach_information", name = "AchInformation") {
    listOf("onBackClick" to onBackClick)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.physicalCheckInformationGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
) = standInScreen(route = "physical_check_information", name = "PhysicalCheckInformation") {
    listOf("onBackClick" to onBackClick)
}
