// Stand-in for the design system's buttons: filled, outlined and flat Material3 buttons showing a label.
package com.vellazo.core.designsystem.component.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle

/** A filled button; it is disabled while [enabled] is false or no [onClick] is given. */
@Composable
fun LucraTextButton(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle = LocalTextStyle.current,
    shape: Shape = ButtonDefaults.shape,
    enabled: Boolean = true,
    onClick: (() -> Unit)?,
) {
    Button(
        onClick = { onClick?.invoke() },
        modifier = modifier,
        enabled = enabled && onClick != null,
        shape = shape,
    ) {
        Text(text = text, style = textStyle)
    }
}

@Composable
fun LucraOutlinedButton(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color,
    textStyle: TextStyle = LocalTextStyle.current,
    border: BorderStroke = ButtonDefaults.outlinedButtonBorder(),
    shape: Shape = ButtonDefaults.outlinedShape,
    onClick: () -> Unit,
) {
    OutlinedButton(onClick = onClick, modifier = modifier, border = border, shape = shape) {
        Text(text = text, color = textColor, style = textStyle)
    }
}

@Composable
fun LucraFlatButton(
    text: String,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = textColor)
    }
}
