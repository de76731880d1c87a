// Stand-in for the design system's offline overlay: covers the screen with Retry and Close.
package com.vellazo.core.designsystem.component.network

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun NoNetworkOverlay(onRetry: () -> Unit, onClose: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = backgroundColor()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("No internet connection", style = h2Font(), color = onBackgroundColor(), textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text("Check your connection and try again.", color = onBackgroundColor(), textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Button(onClick = onRetry) { Text("Retry") }
            TextButton(onClick = onClose) { Text("Close", color = onBackgroundColor()) }
        }
    }
}
