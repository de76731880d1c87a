// Stand-in for the design system's theme: Material3 colours from the style guide, safe padding and close-button locals.
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.common.style_guide.LucraStyleGuide

/** Set by the host-facing entry point; null until a graph is installed. */
var lucraStyleGuideProvider: (() -> LucraStyleGuide)? = null

@Composable
fun provideStyleGuide(): LucraStyleGuide = lucraStyleGuideProvider?.invoke() ?: LucraStyleGuide()

data class SafePadding(val top: Dp, val bottom: Dp)

val LocalSafePadding = compositionLocalOf { SafePadding(0.dp, 0.dp) }

val LocalHideCloseButton = compositionLocalOf { false }

@Composable
fun LucraTheme(content: @Composable () -> Unit) {
    val colors = provideStyleGuide().colors
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colors.primary,
            onPrimary = colors.onPrimary,
            secondary = colors.secondary,
            onSecondary = colors.onSecondary,
            tertiary = colors.tertiary,
            onTertiary = colors.onTertiary,
            background = colors.background,
            onBackground = colors.onBackground,
            surface = colors.surface,
            onSurface = colors.onSurface,
            error = Error_Main,
        ),
        content = content,
    )
}
