// Stand-in for the design system's basic components: spinner, checkbox, top bar, drop-down button, banner and lifecycle hook.
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.vellazo.core.designsystem.theme.h3Font
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun LoadingIcon(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier)
}

@Composable
fun LucraCheckBox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier)
}

@Composable
fun LucraTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    onBackClicked: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClicked) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = onBackgroundColor())
        }
        Text(text = title, style = h3Font(), color = onBackgroundColor())
    }
}

/** Shows [text], or [placeholder] while [text] is null; a tap calls [onClick]. */
@Composable
fun DropDownButton(
    modifier: Modifier = Modifier,
    text: String?,
    placeholder: String,
    textColor: Color,
    onClick: () -> Unit,
) {
    OutlinedButton(onClick = onClick, modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = text ?: placeholder, color = if (text == null) textColor.copy(alpha = 0.6f) else textColor)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = textColor)
        }
    }
}

@Composable
fun PoweredByLucraBanner(modifier: Modifier = Modifier) {
    Text(
        text = "Powered by the SDK",
        modifier = modifier,
        style = h7Font(),
        color = onBackgroundColor().copy(alpha = 0.7f),
        textAlign = TextAlign.Center,
    )
}

/** Calls [onEvent] for every lifecycle event of the current lifecycle owner while composed. */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    val currentOnEvent by rememberUpdatedState(onEvent)
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { owner, event -> currentOnEvent(owner, event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
