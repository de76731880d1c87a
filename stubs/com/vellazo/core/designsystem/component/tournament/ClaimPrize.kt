// Stand-in for the design system's prize sheet: steps through the earned prizes with Claim, Maybe later and close actions.
package com.vellazo.core.designsystem.component.tournament

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.PrizeBottomSheetData

/** The prize sheet pinned to the bottom of the screen; back or an outside tap dismisses all. */
@Composable
fun ClaimPrizeBottomSheet(
    prizes: List<PrizeBottomSheetData>,
    onClaimNow: (link: String, rewardId: String) -> Unit,
    onMaybeLater: () -> Unit,
    onDismissAll: () -> Unit,
    onTrackEvent: (AnalyticParts) -> Unit,
) {
    Dialog(onDismissRequest = onDismissAll, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            ClaimPrizeContent(
                prizes = prizes,
                onClaimUrlHandler = onClaimNow,
                onNotNowHandler = onMaybeLater,
                onDismissRequest = onDismissAll,
                trackAnalytic = onTrackEvent,
            )
        }
    }
}

/**
 * Shows the prizes one at a time. "Claim" (for a prize with a link) hands the link and the prize's reward id to
 * [onClaimUrlHandler], "Maybe later" calls [onNotNowHandler]; either moves on to the next prize, and after the last one
 * [onDismissRequest] is called. The close button calls [onDismissRequest] at once.
 */
@Composable
fun ClaimPrizeContent(
    prizes: List<PrizeBottomSheetData>,
    modifier: Modifier = Modifier,
    onClaimUrlHandler: (url: String, rewardId: String) -> Unit,
    onNotNowHandler: () -> Unit,
    onDismissRequest: () -> Unit,
    trackAnalytic: (AnalyticParts) -> Unit,
) {
    var index by remember(prizes) { mutableIntStateOf(0) }
    val prize = prizes.getOrNull(index) ?: return
    val next = {
        if (index + 1 < prizes.size) index++ else onDismissRequest()
    }
    Surface(modifier = modifier.fillMaxWidth(), tonalElevation = 4.dp) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("You earned a prize!", style = h2Font(), modifier = Modifier.weight(1f))
                IconButton(onClick = onDismissRequest) { Icon(Icons.Filled.Close, contentDescription = "Close") }
            }
            if (prizes.size > 1) Text("${index + 1} of ${prizes.size}")
            Text(prize.title, style = h6Font())
            if (prize.description.isNotEmpty()) Text(prize.description)
            val link = prize.prizeLink
            if (link != null) {
                Button(
                    onClick = {
                        onClaimUrlHandler(link, prize.rewardId ?: prize.id)
                        next()
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Claim") }
            }
            TextButton(
                onClick = {
                    onNotNowHandler()
                    next()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Maybe later") }
        }
    }
}
