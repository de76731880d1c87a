// Stand-in for the design system's snackbar visuals: a Material3 SnackbarVisuals carrying a message type.
package com.vellazo.core.designsystem.snackbar_visuals

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

sealed class SnackbarMessageType {
    data object Success : SnackbarMessageType()
    data object Error : SnackbarMessageType()
    data object Warning : SnackbarMessageType()
}

/**
 * With an action label, duration defaults to Long here, whereas Material3's showSnackbar defaults
 * it to Indefinite.
 */
data class LucraSnackbarVisuals(
    val messageType: SnackbarMessageType,
    override val message: String,
    override val actionLabel: String? = null,
    override val withDismissAction: Boolean = false,
    override val duration: SnackbarDuration =
        if (actionLabel == null) SnackbarDuration.Short else SnackbarDuration.Long,
) : SnackbarVisuals
