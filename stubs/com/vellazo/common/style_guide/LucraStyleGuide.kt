// Stand-in for the SDK's host-provided style guide: the brand colours the design system draws with.
package com.vellazo.common.style_guide

import androidx.compose.ui.graphics.Color

data class LucraStyleGuide(
    val colors: Colors = Colors(),
) {
    data class Colors(
        val primary: Color = Color(0xFF2E5BFF),
        val secondary: Color = Color(0xFF00C2A8),
        val tertiary: Color = Color(0xFFFFB020),
        val background: Color = Color(0xFF101418),
        val surface: Color = Color(0xFF1C2228),
        val onPrimary: Color = Color(0xFFFFFFFF),
        val onSecondary: Color = Color(0xFF000000),
        val onTertiary: Color = Color(0xFF000000),
        val onBackground: Color = Color(0xFFFFFFFF),
        val onSurface: Color = Color(0xFFFFFFFF),
    )
}
