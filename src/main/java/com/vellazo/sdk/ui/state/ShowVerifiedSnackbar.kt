/*
 * Shows a success snackbar confirming identity verification. It has no action label, so the result
 * of the suspending call is not used.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.material3.SnackbarHostState
import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType

@Suppress("detekt:MatchingDeclarationName")
internal suspend fun showVerifiedSnackbar(snackbarHostState: SnackbarHostState) {
    // Suspends until the snackbar is dismissed.
    snackbarHostState.showSnackbar(
        visuals = LucraSnackbarVisuals(
            messageType = SnackbarMessageType.Success,
            message = "Identity verification successful",
        ),
    )
}
