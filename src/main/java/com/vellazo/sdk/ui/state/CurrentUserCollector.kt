/*
 * Copies each current-user response into the view model, clearing the stored user while
 * initializing or when no user exists, and forwarding the account status to the verification
 * state.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.sdk.core.user.UserService

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentUserCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<UserService.CurrentUserResponse> {

    override suspend fun emit(value: UserService.CurrentUserResponse) {
        when (value) {
            UserService.CurrentUserResponse.Initializing,
            is UserService.CurrentUserResponse.NoUser -> {
                viewModel.currentUser = null
            }
            is UserService.CurrentUserResponse.User -> {
                viewModel.currentUser = value.userData
                // Without private info, the verification state keeps its previous value.
                value.userData.privateInfo?.let {
                    viewModel.userVerificationState.emit(it.accountStatus)
                }
            }
        }
    }
}
