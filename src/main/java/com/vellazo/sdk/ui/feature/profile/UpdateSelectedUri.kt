/*
 * Decodes the image at a content URI into the view model's selected bitmap, then closes the opened
 * stream.
 */
package com.vellazo.sdk.ui.feature.profile

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.net.Uri

private fun SdkProfileLandingViewModel.updateSelectedUri(contentResolver: ContentResolver, uri: Uri) {
    val stream = contentResolver.openInputStream(uri)
    selectedBitmap = BitmapFactory.decodeStream(stream)
    stream?.close()
}
