package com.vellazo.sdk.ui.components.reward_sheet

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import timber.log.Timber

/**
 * Reward sheet drawn over the host's content, at the bottom. With [seededItems] the sheet shows
 * them; with null it fetches the signed-in user's unclaimed rewards. Claiming marks the reward
 * claimed (in [ClaimPrizeSheetContent]) and opens its link; [onDismiss] runs when the user
 * dismisses the sheet or once there is nothing to show.
 */
@Composable
fun ClaimPrizeSheetOverlay(
    onDismiss: () -> Unit,
    seededItems: List<ClaimPrizeSheetItem>? = null,
) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val onClaimUrl = remember(context, uriHandler) {
        { url: String, _: String ->
            try {
                uriHandler.openUri(url)
            } catch (e: Exception) {
                Timber.e(e, "Failed to open claim URL: $url")
                Toast.makeText(
                    context,
                    "Couldn't open the reward link.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        ClaimPrizeSheetContent(
            seededItems = seededItems,
            onClaimUrl = onClaimUrl,
            onDismiss = onDismiss,
        )
    }
}
