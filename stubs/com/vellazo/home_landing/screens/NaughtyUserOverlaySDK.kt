// Stand-in for the home module's blocked-user overlay: says why the app can't be used and offers Close.
package com.vellazo.home_landing.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.HowNaughtyIsUser
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun NaughtyUserOverlaySDK(howNaughtyIsUser: HowNaughtyIsUser, onClose: () -> Unit) {
    val message = if (howNaughtyIsUser == HowNaughtyIsUser.Nice) {
        "You're all set."
    } else {
        "This version can no longer be used. Please update the app to continue."
    }
    Surface(modifier = Modifier.fillMaxSize(), color = backgroundColor()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Unavailable", style = h2Font(), color = onBackgroundColor())
            Spacer(Modifier.height(8.dp))
            Text(message, color = onBackgroundColor(), textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Button(onClick = onClose) { Text("Close") }
        }
    }
}
