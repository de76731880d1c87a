/*
 * Settles view model state once a profile image upload reports an outcome; success and failure
 * both clear the selected bitmap and the uploading flag.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success

import timber.log.Timber

internal suspend inline fun SdkProfileLandingViewModel.handleProfileImageUpload(response: Async<Boolean>) {
    when (response) {
        is Success -> {
            selectedBitmap = null
            isUploadingProfile = false
            // Only a successful upload refetches profile info.
            fetchUserProfileInfo()
        }
        is Fail -> {
            Timber.e(response.error, "Unable to save profile image")
            selectedBitmap = null
            isUploadingProfile = false
        }
        else -> {}
    }
}
