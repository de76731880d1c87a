/*
 * Holds shared composable lambdas that draw snackbars the user can swipe away.
 * swipeToDismissSnackbar wraps a Material 3 Snackbar in a SwipeToDismissBox, uses
 * dismissBackground as its empty backdrop, and colours the snackbar from the message type carried
 * by LucraSnackbarVisuals. As vals of an object, both lambdas are created once and reused on every
 * call.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.vellazo.core.designsystem.snackbar_visuals.LucraSnackbarVisuals
import com.vellazo.core.designsystem.snackbar_visuals.SnackbarMessageType
import com.vellazo.core.designsystem.theme.Error_Main
import com.vellazo.core.designsystem.theme.Success_Main
import com.vellazo.core.designsystem.theme.Warning_Main

internal object ComposableSingletons {
    // Nothing is drawn behind a snackbar while it is being swiped away.
    internal val dismissBackground: @Composable (RowScope.() -> Unit) = {}

    internal val swipeToDismissSnackbar: @Composable ((SnackbarData) -> Unit) = { data ->
        // Any swipe that leaves the settled position dismisses the snackbar.
        val confirmValueChange =
            remember(data) {
                { value: SwipeToDismissBoxValue ->
                    if (value != SwipeToDismissBoxValue.Settled) {
                        data.dismiss()
                        // Returning true accepts the new swipe position once the snackbar has been
                        // told to dismiss.
                        true
                    } else {
                        false
                    }
                }
            }
        val swipeToDismissState =
            rememberSwipeToDismissBoxState(
                confirmValueChange = confirmValueChange,
            )
        SwipeToDismissBox(
            state = swipeToDismissState,
            backgroundContent = dismissBackground,
        ) {
            // The safe cast gives null for any other visuals class, so type is null and the else
            // branch applies; for example, plain SnackbarVisuals get Success_Main with white
            // content.
            val visuals = data.visuals as? LucraSnackbarVisuals
            val type = visuals?.messageType
            val containerColor =
                when (type) {
                    is SnackbarMessageType.Success -> Success_Main
                    is SnackbarMessageType.Error -> Error_Main
                    is SnackbarMessageType.Warning -> Warning_Main
                    else -> Success_Main
                }
            // Warning snackbars use dark content on their light background.
            val contentColor =
                if (visuals?.messageType is SnackbarMessageType.Warning) Color.Black else Color.White
            // The action colours match the content colour, so text and action stay readable on the
            // same container colour.
            Snackbar(
                snackbarData = data,
                containerColor = containerColor,
                contentColor = contentColor,
                actionColor = contentColor,
                actionContentColor = contentColor,
            )
        }
    }
}
