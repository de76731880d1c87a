package com.vellazo.sdk.ui.feature.profile

import com.vellazo.LucraUser
import com.vellazo.common.Async

/** Coordinates user load responses with landing view-model state updates. */
internal class UserProfileInfoHandler(
    private val viewModel: SdkProfileLandingViewModel
) {
    /**
     * Forwards every response, including loading and failure states, to the view model.
     */
    suspend operator fun invoke(userResponse: Async<LucraUser>) {
        viewModel.handleUserResponse(userResponse)
    }
}
