/*
 * Registers the responsible gaming form as a composable screen at
 * ResponsibleGamingFormDestination.route and forwards the caller's back callback to it.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.sdk.ui.feature.responsible_gaming.ResponsibleGamingFormRoute

/**
 * Adds the responsible gaming form screen to the navigation graph.
 */
internal fun NavGraphBuilder.responsibleGamingFormRoute(
    onBackClick: () -> Unit,
) {
    composable(
        route = ResponsibleGamingFormDestination.route,
    ) {
        // Each composition of this screen receives the same onBackClick passed in here.
        ResponsibleGamingFormRoute(
            onBackClicked = onBackClick,
        )
    }
}
