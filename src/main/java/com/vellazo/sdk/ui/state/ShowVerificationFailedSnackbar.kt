/*
 * Shows an error snackbar for failed identity verification. If the user taps DETAILS, it navigates
 * through the view model to the verify-identity landing screen. That route requires full KYC and
 * passes an ID processing error as the previous error.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.vellazo.IDVerifyError
import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination

@Suppress("detekt:MatchingDeclarationName")
internal suspend fun showVerificationFailedSnackbar(
    viewModel: LucraUiSdkViewModel,
    sdkState: LucraUiSdkState,
    snackbarHostState: SnackbarHostState,
) {
    // showSnackbar suspends until the snackbar is dismissed or its action is tapped, and the
    // returned result picks the branch.
    when (
        snackbarHostState.showSnackbar(
            visuals = LucraSnackbarVisuals(
                messageType = SnackbarMessageType.Error,
                message = "Identity verification unsuccessful",
                actionLabel = "DETAILS",
            ),
        )
    ) {
        SnackbarResult.ActionPerformed -> {
            viewModel.consumeNavigationEvent(
                sdkState = sdkState,
                lucraNavigationDestination = VerifyIdentityLandingDestination,
                route = VerifyIdentityLandingDestination.createRoute(
                    requiredProcedure = VerificationProcedure.FullKYCVerification,
                    previousError = IDVerifyError.IdProcessingError,
                ),
            )
        }

        // A dismissal, including a timeout, leaves navigation untouched.
        SnackbarResult.Dismissed -> Unit
    }
}
