// Stand-in for the add-funds feature's navigation: its destination (optionally with where it was opened from) and a screen with a button per callback.
package com.vellazo.add_funds_flow.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInRoute
import com.vellazo.standInScreen
import kotlinx.coroutines.CoroutineScope

data object AddFundsDestination : LucraNavigationDestination {
    override val route: String = "add_funds"

    /** [source] names the screen that opened add funds, [sourceId] the item it was opened for. */
    fun createRoute(source: String? = null, sourceId: String? = null): String =
        standInRoute(route, "source" to source, "sourceId" to sourceId)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.addFundsGraph(
    onBackClick: () -> Unit,
    mainNavController: NavHostController,
    onNavigateToVerifyIdentity: (VerificationProcedure) -> Unit,
    onNavigateToDemographicForm: () -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
) = standInScreen(AddFundsDestination, listOf("source", "sourceId")) {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToVerifyIdentity" to { onNavigateToVerifyIdentity(VerificationProcedure.FullKYCVerification) },
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
    )
}
