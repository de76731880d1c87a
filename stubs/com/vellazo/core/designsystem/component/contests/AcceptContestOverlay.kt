// Stand-in for the design system's accept-contest confirmation: while shown, Accept and Decline call what they are handed.
package com.vellazo.core.designsystem.component.contests

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun AcceptContestOverlay(accept: () -> Unit, decline: () -> Unit, show: Boolean) {
    if (!show) return
    AlertDialog(
        onDismissRequest = decline,
        title = { Text("Accept this contest?") },
        confirmButton = { TextButton(onClick = accept) { Text("Accept") } },
        dismissButton = { TextButton(onClick = decline) { Text("Decline") } },
    )
}
