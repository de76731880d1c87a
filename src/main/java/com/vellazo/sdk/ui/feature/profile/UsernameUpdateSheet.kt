/*
 * Shows a modal bottom sheet where the user edits a username, starting from the current one, and
 * passes the typed text to onSubmit when Save is pressed. The caller owns checking and progress: a
 * non-null error in the passed state marks the field red and prints the message under it. Its
 * loading flag locks the field and replaces Save with a spinner. Dismissing calls onDismiss and
 * submits nothing.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.theme.Error_Main
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * Bottom sheet for a new username. The name is checked by the view model on submit; its error and
 * in-flight state come back through [usernameUpdateState].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun UsernameUpdateSheet(
    currentUsername: String,
    usernameUpdateState: SdkProfileLandingViewModel.UsernameUpdateState,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // rememberSaveable keeps the typed text across recomposition and configuration changes.
    // currentUsername only seeds it on first composition, so a later change to that parameter does
    // not reset what the user typed.
    var username by rememberSaveable { mutableStateOf(currentUsername) }
    // Swiping down or tapping outside raises onDismissRequest; the caller decides whether to stop
    // composing the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = backgroundColor(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, end = 25.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "Update Username",
                color = onBackgroundColor(),
                style = H6Font(),
            )
            // Locked while an update is in flight so the submitted text cannot change mid-request.
            // isError only colours the outline; the message itself is drawn below.
            OutlinedTextField(
                value = username,
                onValueChange = { username = it },
                label = { Text(text = "Username") },
                singleLine = true,
                enabled = !usernameUpdateState.updateLoading,
                isError = usernameUpdateState.error != null,
                modifier = Modifier.fillMaxWidth(),
            )
            // The text is composed only when an error is present, so the sheet grows by one line
            // on failure.
            usernameUpdateState.error?.let { error ->
                Text(
                    text = error,
                    color = Error_Main,
                    style = h7Font(),
                )
            }
            // While loading, Save is removed rather than disabled, so a second tap cannot resubmit
            // the same name.
            if (usernameUpdateState.updateLoading) {
                LoadingIcon(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                // Sends the text exactly as typed, with no trimming or local check; an empty or
                // unchanged name still reaches onSubmit.
                Button(
                    onClick = { onSubmit(username) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(text = "Save")
                }
            }
        }
    }
}
