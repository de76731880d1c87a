// Stand-in for the design system's colour palette: plain colour values and the themed colour lookups.
package com.vellazo.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val white = Color(0xFFFFFFFF)
val light_Gray = Color(0xFFB8BEC6)
val bright_Purple = Color(0xFF7B4DFF)
val Error_Main = Color(0xFFD32F2F)
val Success_Main = Color(0xFF2E7D32)
val Warning_Main = Color(0xFFFFC107)

// Each lookup answers the style guide's colour; where a colour is passed in, that colour is used.
@Composable
fun backgroundColor(): Color = provideStyleGuide().colors.background

@Composable
fun onBackgroundColor(colorResource: Color = provideStyleGuide().colors.onBackground): Color = colorResource

@Composable
fun primaryColor(): Color = provideStyleGuide().colors.primary

@Composable
fun onPrimaryColor(): Color = provideStyleGuide().colors.onPrimary

@Composable
fun secondaryColor(): Color = provideStyleGuide().colors.secondary

@Composable
fun onSecondaryColor(): Color = provideStyleGuide().colors.onSecondary

@Composable
fun surfaceColor(colorResource: Color = provideStyleGuide().colors.surface): Color = colorResource

@Composable
fun onSurfaceColor(): Color = provideStyleGuide().colors.onSurface
