package com.vellazo.sdk.ui.state

import android.annotation.SuppressLint
import android.os.Trace
import androidx.compose.runtime.Stable
import androidx.navigation.NavHostController
import com.vellazo.LucraNavigationDestination
import timber.log.Timber

/**
 * Hold state for Lucra UI SDK.
 *
 * @param navController Handles navigation between [LucraNavigationDestination] routes within a NavHost.
 * @param onBackPressedToExitSdk Called when there is no previous entry in the [navController] backstack
 * and a back navigation is requested.
 */
@SuppressLint("RestrictedApi")
@Stable
class LucraUiSdkState(
    val navController: NavHostController,
    val onBackPressedToExitSdk: () -> Unit
) {

    /**
     * Logs the route of every backstack entry after each destination change, tagged with the
     * controller's hash.
     */
    init {
        navController.addOnDestinationChangedListener { _, _, _ ->
            Timber.d("[Sdk Nav Stack - nav controller id ${navController.hashCode()}")
            // currentBackStack is a restricted API, which is why the class suppresses
            // RestrictedApi.
            navController.currentBackStack.value.forEach { Timber.d("${it.destination.route}") }
        }
    }

    private var lastNavigationTime: Long = 0L

    // Navigation is throttled to one per 500 ms and requires the parent route, if any, to be on the backstack.
    private fun canNavigate(requiredNavStackParentRoute: String?) =
        System.currentTimeMillis() - lastNavigationTime > 500
                && requiredNavStackParentRoute?.let {
            // getBackStackEntry throws when the route is not on the backstack, so the catch turns
            // that into a refusal.
            try {
                navController.getBackStackEntry(it)
                true
            } catch (e: Exception) {
                Timber.d(
                    e,
                    "Unable to navigate because requireNavStackParentRoute does not exit.",
                )
                false
            }
        } ?: true

    fun updateLastNavTime() {
        // Starts the window canNavigate checks: set at 1000 ms, navigation is refused until after
        // 1500 ms.
        lastNavigationTime = System.currentTimeMillis()

    }

    fun navigate(destination: LucraNavigationDestination, route: String? = null) {
        if (canNavigate(requiredNavStackParentRoute = destination.requiredParentRoute)) {
            val traceName = "SDK Navigation: $destination"
            // The finally block pairs endSection with beginSection even when navigate throws.
            Trace.beginSection(traceName)
            try {
                // An explicit route replaces destination.route, but the parent check still uses
                // destination.requiredParentRoute.
                navController.navigate(route = route ?: destination.route)
            } finally {
                Trace.endSection()
            }
        } else {
            Timber.d("Unable to navigate to ${destination.route}")
        }
    }

    fun navigateResetToGraph(destination: LucraNavigationDestination, route: String? = null) {
        val traceName = "SDK Navigation navigateResetFromLogin: $destination"
        Trace.beginSection(traceName)
        try {
            navController.navigate(route ?: destination.route) {
                // Pops everything above the root entry but keeps the root, so the new destination
                // sits directly on it.
                popUpTo(route = NAV_ROOT) {
                    inclusive = false
                }
            }
        } finally {
            Trace.endSection()
        }
    }


    /**
     * If there is no previous backstack entry, invokes [onBackPressedToExitSdk];
     * otherwise pops the backstack.
     */
    fun onBackClick() {
        // No previous entry means the current one is the only one, so back exits the SDK.
        if (navController.previousBackStackEntry == null) {
            onBackPressedToExitSdk()
        } else {
            navController.popBackStack()
        }
    }
}
