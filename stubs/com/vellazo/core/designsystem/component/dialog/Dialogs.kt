// Stand-in for the design system's dialogs: Material3 alert, loading and choice dialogs that call the actions handed in.
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** An alert with one action and, when [showAltAction], a second one labelled [altActionText]. */
@Composable
fun SimpleTextDialog(
    header: String?,
    paragraph: String?,
    altActionText: String?,
    onActionClick: () -> Unit,
    onAltActionClick: () -> Unit,
    showAltAction: Boolean = false,
) {
    AlertDialog(
        onDismissRequest = onAltActionClick,
        title = if (header != null) { { Text(header) } } else null,
        text = if (paragraph != null) { { Text(paragraph) } } else null,
        confirmButton = { TextButton(onClick = onActionClick) { Text("OK") } },
        dismissButton = if (showAltAction) {
            { TextButton(onClick = onAltActionClick) { Text(altActionText ?: "Cancel") } }
        } else {
            null
        },
    )
}

/**
 * While [shouldShowDialog], an alert with [title], [message], any [extraComposables] below the message and the positive
 * button. Dismissing it (as far as [properties] allow) calls [onNegativeButtonClicked].
 */
@Composable
fun SimpleTextDialog(
    positiveButtonText: String,
    title: String,
    message: String,
    onPositiveButtonClicked: () -> Unit,
    onNegativeButtonClicked: () -> Unit,
    shouldShowDialog: Boolean,
    properties: DialogProperties = DialogProperties(),
    extraComposables: @Composable () -> Unit = {},
) {
    if (!shouldShowDialog) return
    AlertDialog(
        onDismissRequest = onNegativeButtonClicked,
        title = { Text(title) },
        text = {
            Column {
                Text(message)
                extraComposables()
            }
        },
        confirmButton = { TextButton(onClick = onPositiveButtonClicked) { Text(positiveButtonText) } },
        properties = properties,
    )
}

/** A blocking spinner with [message]; back and outside taps close nothing unless [dismissible]. */
@Composable
fun LoadingDialog(
    message: String,
    dismissible: Boolean = false,
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = dismissible, dismissOnClickOutside = dismissible),
    ) {
        Surface(shape = MaterialTheme.shapes.medium) {
            Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator()
                Spacer(Modifier.width(16.dp))
                Text(message)
            }
        }
    }
}

@Composable
fun ApiErrorDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onConfirm,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("OK") } },
    )
}

/** While [openDialog], lets the user pick the kind of contest to create. */
@Composable
fun CreateContestOptionsDialog(
    openDialog: Boolean,
    onCreateGYP: () -> Unit,
    onCreateSYW: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!openDialog) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Create a contest") },
        text = { Text("What kind of contest do you want to create?") },
        confirmButton = {
            Row {
                TextButton(onClick = onCreateGYP) { Text("Games") }
                TextButton(onClick = onCreateSYW) { Text("Sports") }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** Asks to confirm passing on a contest: [pass] confirms, [decline] closes the question. */
@Composable
fun DeclineContestDialog(decline: () -> Unit, pass: () -> Unit) {
    AlertDialog(
        onDismissRequest = decline,
        title = { Text("Pass on this contest?") },
        confirmButton = { TextButton(onClick = pass) { Text("Pass") } },
        dismissButton = { TextButton(onClick = decline) { Text("Cancel") } },
    )
}
