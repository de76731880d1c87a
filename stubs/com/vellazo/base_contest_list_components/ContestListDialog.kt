// Stand-in for the SDK's shared contest-list dialogs: which dialog a contest list shows, and the dialogs themselves.
package com.vellazo.base_contest_list_components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.vellazo.VerificationProcedure
import com.vellazo.data.model.AlertData

sealed class ContestListDialog {
    data object None : ContestListDialog()

    data class Alert(val alertData: AlertData) : ContestListDialog()

    /** The user must pass [procedure] before the action. */
    data class IdVerification(val procedure: VerificationProcedure) : ContestListDialog()

    data object InsufficientFunds : ContestListDialog()
}

/**
 * Shows the dialog for [state]; every button closes it through [clearAlert] first. [securityDialogFixed] is for
 * callers that also show a device-security dialog; no state here needs it.
 */
@Composable
fun SharedContestDialogs(
    state: ContestListDialog,
    onAddFundsMethod: () -> Unit,
    launchVerificationFlow: (VerificationProcedure) -> Unit,
    securityDialogFixed: () -> Unit,
    clearAlert: () -> Unit,
) {
    when (state) {
        ContestListDialog.None -> Unit
        is ContestListDialog.Alert -> {
            val dismissText = state.alertData.dismissButtonText
            val dismissButton: (@Composable () -> Unit)? = dismissText?.let { text ->
                @Composable { TextButton(onClick = clearAlert) { Text(text) } }
            }
            AlertDialog(
                onDismissRequest = clearAlert,
                title = { Text(state.alertData.title) },
                confirmButton = {
                    TextButton(onClick = clearAlert) { Text(state.alertData.confirmButtonText) }
                },
                dismissButton = dismissButton,
            )
        }
        is ContestListDialog.IdVerification -> AlertDialog(
            onDismissRequest = clearAlert,
            title = { Text("Verification required") },
            text = { Text("Verify your identity to continue.") },
            confirmButton = {
                TextButton(onClick = {
                    clearAlert()
                    launchVerificationFlow(state.procedure)
                }) { Text("Verify") }
            },
            dismissButton = {
                TextButton(onClick = clearAlert) { Text("Not now") }
            },
        )
        ContestListDialog.InsufficientFunds -> AlertDialog(
            onDismissRequest = clearAlert,
            title = { Text("Insufficient funds") },
            text = { Text("Add funds to join this matchup.") },
            confirmButton = {
                TextButton(onClick = {
                    clearAlert()
                    onAddFundsMethod()
                }) { Text("Add Funds") }
            },
            dismissButton = {
                TextButton(onClick = clearAlert) { Text("Cancel") }
            },
        )
    }
}
