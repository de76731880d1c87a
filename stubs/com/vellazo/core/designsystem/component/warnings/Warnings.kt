// Stand-in for the design system's error screens: an inline error page and a full-screen error overlay.
package com.vellazo.core.designsystem.component.warnings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
fun ErrorContent(
    modifier: Modifier = Modifier,
    message: String,
    supportingMessage: String?,
    primaryButtonText: String,
    onPrimaryClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    Box(modifier = modifier) {
        IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.TopStart)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = onBackgroundColor())
        }
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(message, style = h2Font(), color = onBackgroundColor(), textAlign = TextAlign.Center)
            if (supportingMessage != null) {
                Spacer(Modifier.height(8.dp))
                Text(supportingMessage, color = onBackgroundColor(), textAlign = TextAlign.Center)
            }
        }
        Button(onClick = onPrimaryClick, modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)) {
            Text(primaryButtonText)
        }
    }
}

/** Covers the screen with [contentText], a call-to-action button labelled [ctaText] and a [nonCtaClose] button. */
@Composable
fun ErrorOverlay(
    ctaText: String,
    contentText: String?,
    nonCtaClose: String,
    onCta: () -> Unit,
    onMaybeLater: () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize(), color = backgroundColor()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (contentText != null) {
                Text(contentText, color = onBackgroundColor(), textAlign = TextAlign.Center)
                Spacer(Modifier.height(24.dp))
            }
            Button(onClick = onCta, modifier = Modifier.fillMaxWidth()) { Text(ctaText) }
            TextButton(onClick = onMaybeLater) { Text(nonCtaClose, color = onBackgroundColor()) }
        }
    }
}
