// Stand-in for the design system's image cropper result: the picked image and how the user panned and zoomed it.
package com.vellazo.core.designsystem.component

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize

data class CroppedImageInfo(
    val bitmap: ImageBitmap,
    /** Size in pixels of the crop overlay the image was framed in. */
    val overlaySize: IntSize,
    val scale: Float,
    val offset: Offset,
    val circleDiameterPixels: Float,
)
