/*
 * Shows a dialog where the user pans and pinch-zooms a bitmap behind a fixed circle outline and
 * reports the resulting transform. Scale and offset are gesture-driven state applied through a
 * graphics layer, and the measured box size is recorded so that Save can send it with them, and
 * with the circle diameter, in one CroppedImageInfo. No pixels are cut here, and the dialog does
 * not close itself, so the caller must stop showing it after onCrop or onDismiss.
 */
package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.vellazo.core.designsystem.component.CroppedImageInfo
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white

/** Share of the overlay's shorter side that the crop circle spans. */
private const val CROP_CIRCLE_FRACTION = 0.8f

/**
 * Lets the user pan and zoom the picked image behind a circle. The image is fitted into the
 * overlay, then scaled about its centre and moved, the same way CroppedImageBitmapPreparer renders
 * it.
 */
@Composable
internal fun ProfileImageCropDialog(
    bitmap: Bitmap,
    onCrop: (CroppedImageInfo) -> Unit,
    onDismiss: () -> Unit,
) {
    // Converted once per bitmap; the same ImageBitmap is drawn and handed out on Save.
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
    // Keyed on bitmap, so a newly picked image starts unzoomed and centred again; overlaySize is
    // not keyed because the box size does not depend on the image.
    var scale by remember(bitmap) { mutableFloatStateOf(1f) }
    var offset by remember(bitmap) { mutableStateOf(Offset.Zero) }
    var overlaySize by remember { mutableStateOf(IntSize.Zero) }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(backgroundColor(), RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "Move and Scale",
                color = onBackgroundColor(),
                style = H6Font(),
            )
            Box(
                modifier = Modifier
                    .size(280.dp)
                    .clipToBounds()
                    .onSizeChanged { overlaySize = it }
                    .pointerInput(bitmap) {
                        // Each event multiplies the scale by its zoom factor and clamps it: at
                        // scale 4 a zoom of 1.5 gives 6, stored as 5; at scale 1 a pinch of 0.5
                        // stays at 1. Pan is added without any bound.
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 5f)
                            offset += pan
                        }
                    },
            ) {
                Image(
                    bitmap = imageBitmap,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // The graphics layer scales about its centre by default and then
                            // translates, acting on the image already fitted into the box by
                            // ContentScale.Fit.
                            scaleX = scale
                            scaleY = scale
                            translationX = offset.x
                            translationY = offset.y
                        },
                )
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Radius is half the diameter sent on Save: with a 560 px box, 560 × 0.8 / 2 =
                    // 224 px here and 560 × 0.8 = 448 px in CroppedImageInfo.
                    drawCircle(
                        color = white,
                        radius = size.minDimension * CROP_CIRCLE_FRACTION / 2,
                        style = Stroke(width = 2.dp.toPx()),
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
            ) {
                // Cancel calls the same onDismiss as tapping outside the dialog or pressing back.
                TextButton(onClick = onDismiss) {
                    Text(text = "Cancel")
                }
                // Save stays disabled until onSizeChanged has measured the box, since a zero
                // overlay size would also give a zero circle diameter.
                TextButton(
                    onClick = {
                        onCrop(
                            CroppedImageInfo(
                                bitmap = imageBitmap,
                                overlaySize = overlaySize,
                                scale = scale,
                                offset = offset,
                                circleDiameterPixels =
                                    minOf(overlaySize.width, overlaySize.height) * CROP_CIRCLE_FRACTION,
                            )
                        )
                    },
                    enabled = overlaySize != IntSize.Zero,
                ) {
                    Text(text = "Save")
                }
            }
        }
    }
}
