// Stand-in for the design system's list section header: a full-width label.
package com.vellazo.core.designsystem.component.lists

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun StickyHeader(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        style = CaptionFont(),
        color = onBackgroundColor(),
    )
}
