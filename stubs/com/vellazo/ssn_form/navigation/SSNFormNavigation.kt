// Stand-in for the SSN form feature's navigation: its destination and a screen with a button per callback.
package com.vellazo.ssn_form.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen
import kotlinx.coroutines.CoroutineScope

data object SSNFormDestination : LucraNavigationDestination {
    override val route: String = "ssn_form"
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.ssnFormGraph(
    onBackClick: () -> Unit,
    onNavigateToContact: () -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
) = standInScreen(SSNFormDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToContact" to onNavigateToContact,
    )
}
