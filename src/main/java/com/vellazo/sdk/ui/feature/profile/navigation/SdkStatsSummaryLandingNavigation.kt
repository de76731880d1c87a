/*
 * Adds the stats summary screen to a navigation graph and gives it the same view model instance
 * that the profile entry holds.
 */
package com.vellazo.sdk.ui.feature.profile.navigation

import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.compose.runtime.remember

import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.ui.feature.profile.SdkProfileLandingViewModel
import com.vellazo.sdk.ui.feature.profile.SdkStatsSummaryRoute

internal fun NavGraphBuilder.sdkStatsSummaryLandingGraph(
    onBackClick: () -> Unit,
    navController: NavHostController,
) {
    composable(route = SdkStatsSummaryLandingDestination.route) { backStackEntry ->
        val sdkDeps = LocalSdkDependencies.current
        // Share the profile landing view model scoped to the parent profile entry
        val parentEntry =
            remember(backStackEntry) {
                // getBackStackEntry throws if the profile route is not on the back stack, so this
                // screen must be opened from the profile screen.
                navController.getBackStackEntry(SdkProfileDestination.route)
            }
        // The factory runs only when the parent entry has no instance yet; otherwise the existing
        // one is returned.
        val profileLandingViewModel: SdkProfileLandingViewModel =
            viewModel(
                viewModelStoreOwner = parentEntry,
                factory = SdkProfileLandingViewModel.Factory(sdkDeps),
            )
        SdkStatsSummaryRoute(
            onBackClick = onBackClick,
            viewModel = profileLandingViewModel,
        )
    }
}
