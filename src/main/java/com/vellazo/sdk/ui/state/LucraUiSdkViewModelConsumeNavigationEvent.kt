/*
 * Routes a navigation request by checking four cases in priority order: a sign-in prompt, direct
 * Trackman linking, a Trackman gate, or plain navigation. In the two gated cases a PopupTo target
 * is built from the current route, falling back to the starting route of the requested flow entry,
 * so the flow can return after sign-in or linking. Each branch ends with a navigate call followed
 * by updateLastNavTime.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.LucraNavigationDestination
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination
import com.vellazo.trackman.navigation.TrackmanLinkingDestination

internal suspend fun LucraUiSdkViewModel.consumeNavigationEvent(
    promptForAuth: Boolean,
    lucraNavigationDestination: LucraNavigationDestination,
    sdkState: LucraUiSdkState,
    route: String?
) {
    when {
        promptForAuth -> {
            // When sign-in itself is the requested destination, the PopupTo carries only the
            // return route and has no destination to resume. Otherwise the original destination
            // and route are kept so they can be reached after sign-in.
            midFlowPopupToAfterSignIn = if (lucraNavigationDestination is PhoneNumberSignInDestination) {
                val popupRoute = sdkState.navController.currentDestination?.route
                    ?: getToStartingDestination(requestedLucraFlowEntry).destination.route
                LucraUiSdkViewModel.StartingDestination.PopupTo(
                    popupToRoute = popupRoute
                )
            } else {
                val popupRoute = sdkState.navController.currentDestination?.route
                    ?: getToStartingDestination(requestedLucraFlowEntry).destination.route
                LucraUiSdkViewModel.StartingDestination.PopupTo(
                    destination = lucraNavigationDestination,
                    route = route,
                    popupToRoute = popupRoute
                )
            }
            sdkState.navigate(PhoneNumberSignInDestination, null)
            sdkState.updateLastNavTime()
        }

        // This case is checked before shouldRequireTrackmanLinking, so a request for the linking
        // screen itself goes straight there instead of being gated again.
        lucraNavigationDestination == TrackmanLinkingDestination -> {
            sdkState.navigate(lucraNavigationDestination, route)
            sdkState.updateLastNavTime()
        }

        // The pending destination and route are handed to launchTrackmanGate as a PopupTo, and the
        // linking screen opens in their place.
        shouldRequireTrackmanLinking() -> {
            val popupRoute = sdkState.navController.currentDestination?.route
                ?: getToStartingDestination(requestedLucraFlowEntry).destination.route
            launchTrackmanGate(
                LucraUiSdkViewModel.StartingDestination.PopupTo(
                    destination = lucraNavigationDestination,
                    route = route,
                    popupToRoute = popupRoute
                )
            )
            sdkState.navigate(TrackmanLinkingDestination, null)
            sdkState.updateLastNavTime()
        }

        else -> {
            sdkState.navigate(lucraNavigationDestination, route)
            sdkState.updateLastNavTime()
        }
    }
}

/**
 * Navigation request from [LucraUiSdkViewModel.consumeNavigationEvent] after host interception; a
 * user who is not logged in is prompted to sign in first.
 */
internal suspend fun LucraUiSdkState.handleNavigationEvent(
    isUserLoggedIn: Boolean,
    viewModel: LucraUiSdkViewModel,
    lucraNavigationDestination: LucraNavigationDestination,
    route: String?,
) = viewModel.consumeNavigationEvent(
    promptForAuth = !isUserLoggedIn,
    lucraNavigationDestination = lucraNavigationDestination,
    sdkState = this,
    route = route,
)
