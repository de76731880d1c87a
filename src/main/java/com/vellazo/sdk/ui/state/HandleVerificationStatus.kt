/*
 * Reacts to identity-verification status updates with snackbars. Verified shows a success
 * snackbar. Failed or errored verification shows a failure snackbar, unless the user is already on
 * the verify-identity landing screen. userVerificationHandler wraps this as a suspend lambda for a
 * collector, and every other status is ignored.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.material3.SnackbarHostState
import com.vellazo.VerificationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles IDV verification status updates.
 */
@Suppress("detekt:MatchingDeclarationName")
internal fun handleVerificationStatus(
    scope: CoroutineScope,
    sdkState: LucraUiSdkState,
    snackbarHostState: SnackbarHostState,
    viewModel: LucraUiSdkViewModel,
    status: VerificationStatus,
) {
    when (status) {
        VerificationStatus.Verified -> {
            // The launch is needed because this function does not suspend, while showSnackbar
            // suspends until the snackbar leaves.
            scope.launch {
                showVerifiedSnackbar(snackbarHostState)
            }
        }

        VerificationStatus.FailedVerification,
        VerificationStatus.ErroredVerification,
        -> {
            // A null entry or route counts as off the landing screen, so the failure snackbar
            // still shows. Matching by substring lets routes that carry arguments still match.
            val currentRoute = sdkState.navController.currentBackStackEntry?.destination?.route
            val isOnVerifyIdentityScreen = currentRoute?.contains(
                "verify_identity_landing_route",
            ) == true

            if (!isOnVerifyIdentityScreen) {
                scope.launch {
                    showVerificationFailedSnackbar(viewModel, sdkState, snackbarHostState)
                }
            }
        }

        else -> Unit
    }
}

/**
 * The verification-status handler [LucraUiSdkApp] hands to `onEach`; each status goes to
 * [handleVerificationStatus].
 */
internal fun userVerificationHandler(
    scope: CoroutineScope,
    sdkState: LucraUiSdkState,
    snackbarHostState: SnackbarHostState,
    viewModel: LucraUiSdkViewModel,
): suspend (VerificationStatus) -> Unit =
    { status -> handleVerificationStatus(scope, sdkState, snackbarHostState, viewModel, status) }
