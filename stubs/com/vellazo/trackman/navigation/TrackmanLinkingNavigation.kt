// Stand-in for the Trackman account linking feature's navigation: its destination and a screen with a button per callback; finishing marks linking done in the store.
package com.vellazo.trackman.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.LucraUser
import com.vellazo.data.store.LucraStore
import com.vellazo.standInScreen

data object TrackmanLinkingDestination : LucraNavigationDestination {
    override val route: String = "trackman_linking"
}

fun NavGraphBuilder.trackmanLinkingRoute(
    onNavigateToContact: () -> Unit,
    onNavigateToSportsOptions: (linkedUser: LucraUser) -> Unit,
) = standInScreen(TrackmanLinkingDestination) {
    listOf(
        "onNavigateToContact" to onNavigateToContact,
        "onNavigateToSportsOptions" to {
            // Linking is complete here: the linked user is handed on, then the store no longer asks for it.
            onNavigateToSportsOptions(LucraStore.currentUser.value ?: LucraUser.empty())
            LucraStore.trackmanLinkingRequired.value = false
        },
    )
}
