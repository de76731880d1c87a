// Stand-in for the design system's permission and device-security prompts: ask, request, and report the answer.
package com.vellazo.core.designsystem.component

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

enum class PermissionActionContents(
    val title: String,
    val message: String,
    val permissions: List<String>,
) {
    Location(
        title = "Location required",
        message = "Your location is needed to confirm you may join this contest.",
        permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    ),
}

/**
 * While [showRequest] is true: calls [onPermissionGranted] at once when a permission of [permissionContents] is held,
 * otherwise explains why and asks the system; a grant calls [onPermissionGranted], a refusal or "Not now" calls [onDismiss].
 */
@Composable
fun PermissionActions(
    permissionContents: PermissionActionContents,
    showRequest: Boolean,
    onDismiss: () -> Unit,
    onPermissionGranted: () -> Unit,
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) onPermissionGranted() else onDismiss()
    }
    if (!showRequest) return
    val granted = permissionContents.permissions.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    if (granted) {
        LaunchedEffect(Unit) { onPermissionGranted() }
        return
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(permissionContents.title) },
        text = { Text(permissionContents.message) },
        confirmButton = {
            TextButton(onClick = { launcher.launch(permissionContents.permissions.toTypedArray()) }) { Text("Allow") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Not now") } },
    )
}

/** While [deviceSecurityRequired], asks the user to set a screen lock; "Done" calls [securityDialogFixed]. */
@Composable
fun SecurityRequiredDialog(
    activity: Activity,
    deviceSecurityRequired: Boolean,
    securityDialogFixed: () -> Unit,
) {
    if (!deviceSecurityRequired) return
    AlertDialog(
        onDismissRequest = {},
        title = { Text("Device security required") },
        text = { Text("Set a screen lock on this device to continue.") },
        confirmButton = { TextButton(onClick = securityDialogFixed) { Text("Done") } },
        dismissButton = {
            TextButton(onClick = { activity.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) }) { Text("Open settings") }
        },
    )
}
