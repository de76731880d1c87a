// Stand-in for the shared single-line error banner: one line of error text on an error-coloured strip.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.Error_Main
import com.vellazo.core.designsystem.theme.white

@Composable
fun SingleLineError(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().background(Error_Main).padding(horizontal = 16.dp, vertical = 8.dp),
        color = white,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
    )
}
