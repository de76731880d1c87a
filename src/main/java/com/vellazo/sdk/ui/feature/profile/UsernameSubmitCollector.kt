/*
 * Reflects the outcome of a username submission in the username update state held by the view
 * model.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector

/** Updates username submission status state and error messaging. */
internal class UsernameSubmitCollector(
    private val viewModel: SdkProfileLandingViewModel
) : FlowCollector<Async<LucraUser>> {
    override suspend fun emit(result: Async<LucraUser>) {
        // Each branch copies the current state, so fields the branch does not name keep their
        // values; success does not touch error.
        when (result) {
            is Success -> {
                // Both outcomes clear updateLoading; loading and other states leave the username
                // state unchanged.
                viewModel.usernameUpdateState = viewModel.usernameUpdateState.copy(
                    updateLoading = false,
                    showUpdateSheet = false
                )
            }

            is Fail -> {
                // Unlike success, failure leaves showUpdateSheet unchanged, so an open sheet stays
                // open and shows this fixed message.
                viewModel.usernameUpdateState = viewModel.usernameUpdateState.copy(
                    updateLoading = false,
                    error = "Unable to update username at this time, please try again later."
                )
            }

            else -> Unit
        }
    }
}
