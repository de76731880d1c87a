// Stand-in for the design system's typography: text styles in the default font family.
package com.vellazo.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private fun style(size: Int, weight: FontWeight) =
    TextStyle(fontFamily = FontFamily.Default, fontSize = size.sp, fontWeight = weight)

@Composable
fun H1Font(): TextStyle = style(32, FontWeight.Bold)

@Composable
fun H6Font(): TextStyle = style(16, FontWeight.SemiBold)

@Composable
fun CaptionFont(): TextStyle = style(12, FontWeight.Bold)

@Composable
fun h16Font(): TextStyle = style(20, FontWeight.Bold)

@Composable
fun h2Font(): TextStyle = style(22, FontWeight.Bold)

@Composable
fun h3Font(): TextStyle = style(20, FontWeight.Bold)

@Composable
fun h4Font(): TextStyle = style(16, FontWeight.Normal)

@Composable
fun h5Font(): TextStyle = style(14, FontWeight.Normal)

@Composable
fun h6Font(): TextStyle = style(16, FontWeight.Medium)

@Composable
fun h7Font(): TextStyle = style(12, FontWeight.Normal)

@Composable
fun h8Font(): TextStyle = style(12, FontWeight.Medium)

enum class LucraFont(val textStyle: TextStyle) {
    PageTitle(style(18, FontWeight.Bold)),
    BodySmall(style(12, FontWeight.Normal)),
}
