@file:JvmName("LucraUiSdkStateKt")

package com.vellazo.sdk.ui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

/**
 * Remember the state of the Lucra UI SDK.
 *
 * @param navController Handles navigation within a NavHost; the state is recreated when it changes.
 * @param onBackPressedToExitSdk Called when there is no previous entry in the [navController] backstack
 * and a back navigation is requested.
 */
@Composable
fun rememberLucraUiSdkState(
    navController: NavHostController = rememberNavController(),
    onBackPressedToExitSdk: () -> Unit,
): LucraUiSdkState = remember(
    navController,
) {
    // Keyed only on navController, so the first onBackPressedToExitSdk is kept and later lambdas
    // are ignored until the controller changes.
    LucraUiSdkState(
        navController = navController,
        onBackPressedToExitSdk = onBackPressedToExitSdk,
    )
}
