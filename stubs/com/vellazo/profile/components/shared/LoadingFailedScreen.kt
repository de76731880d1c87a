// Stand-in for the profile module's load-failure page: a centred message.
package com.vellazo.profile.components.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun LoadingFailedScreen() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Something went wrong while loading. Please try again later.", color = onBackgroundColor())
    }
}
