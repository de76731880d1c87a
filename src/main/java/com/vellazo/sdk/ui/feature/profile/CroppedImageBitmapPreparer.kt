/*
 * Builds a circular profile picture from a crop preview. The source bitmap is fitted into an
 * opaque overlay the size of the cropping area and zoomed and panned as the user set it. The
 * centre of that overlay is then masked to a circle of the given diameter.
 */
package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import com.vellazo.core.designsystem.component.CroppedImageInfo

/** Renders the cropped preview bitmap into a circular profile picture. */
internal class CroppedImageBitmapPreparer(
    private val croppedImageInfo: CroppedImageInfo
) {
    suspend operator fun invoke(): Bitmap {
        val originalProfilePicBitmap = croppedImageInfo.bitmap.asAndroidBitmap()
        val croppingArea = croppedImageInfo.overlaySize
        val horizontalOverlayScale = croppingArea.width / originalProfilePicBitmap.width.toFloat()
        val verticalOverlayScale = croppingArea.height / originalProfilePicBitmap.height.toFloat()
        // Taking the smaller ratio fits the whole image inside the area; for a 1000x500 bitmap in
        // a 300x300 area the ratios are 0.3 and 0.6, so 0.3 gives a 300x150 image before zoom.
        val initialScale = minOf(horizontalOverlayScale, verticalOverlayScale)
        val scaledOverlayBitmap = Bitmap.createBitmap(
            croppingArea.width,
            croppingArea.height,
            Bitmap.Config.RGB_565
        )
        val scaledOverlayCanvas = Canvas(scaledOverlayBitmap)
        // RGB_565 has no alpha, so any part of the overlay that the image does not cover stays
        // white.
        scaledOverlayCanvas.drawColor(Color.WHITE)
        val scaledProfilePicWidth =
            originalProfilePicBitmap.width * initialScale * croppedImageInfo.scale
        val scaledProfilePicHeight =
            originalProfilePicBitmap.height * initialScale * croppedImageInfo.scale
        // Centres the zoomed image before the pan offset is added; in the 300x150 example at scale
        // 1, x is 0 and y is 75.
        val x = (croppingArea.width - scaledProfilePicWidth) / 2
        val y = (croppingArea.height - scaledProfilePicHeight) / 2
        val left = (x + croppedImageInfo.offset.x).toInt()
        val top = (y + croppedImageInfo.offset.y).toInt()
        val right = (x + croppedImageInfo.offset.x + scaledProfilePicWidth).toInt()
        val bottom = (y + croppedImageInfo.offset.y + scaledProfilePicHeight).toInt()
        val dst = Rect(left, top, right, bottom)
        scaledOverlayCanvas.drawBitmap(
            croppedImageInfo.bitmap.asAndroidBitmap(),
            null,
            dst,
            null
        )
        val circleCropBitmap = Bitmap.createBitmap(
            croppedImageInfo.circleDiameterPixels.toInt(),
            croppedImageInfo.circleDiameterPixels.toInt(),
            Bitmap.Config.ARGB_8888
        )
        val circleCropCanvas = Canvas(circleCropBitmap)
        val circleCropPaint = Paint().apply {
            isAntiAlias = true
        }
        circleCropCanvas.drawCircle(
            croppedImageInfo.circleDiameterPixels / 2f,
            croppedImageInfo.circleDiameterPixels / 2f,
            croppedImageInfo.circleDiameterPixels / 2f,
            circleCropPaint
        )
        // With SRC_IN, the next draw keeps overlay pixels only where the circle was painted, so
        // the ARGB_8888 corners stay transparent.
        circleCropPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The negative offsets centre the circle on the overlay; a 300-wide overlay with a
        // 200-pixel circle is drawn at -50.
        circleCropCanvas.drawBitmap(
            scaledOverlayBitmap,
            -((scaledOverlayBitmap.width - croppedImageInfo.circleDiameterPixels) / 2),
            -((scaledOverlayBitmap.height - croppedImageInfo.circleDiameterPixels) / 2),
            circleCropPaint
        )
        return circleCropBitmap
    }
}
