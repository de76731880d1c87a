/*
 * Reacts to each sign-in status emission by choosing the SDK's starting destination and resetting
 * per-user state. A failure is only logged, and other states are ignored. When the user is signed
 * out, it publishes either the starting destination of the requested flow entry (if unauthed
 * access is allowed) or a stack reset to sign-in, then clears the user, Trackman and prize sheet
 * data. When the user is signed in, it loads the current user and earned rewards, and publishes a
 * signed-in starting destination only the first time, tracked by hasSetStartingDestination.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class LucraUiSdkViewModelStartingDestinationCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<Async<Boolean>> {

    override suspend fun emit(value: Async<Boolean>) {
        when (value) {
            is Fail -> {
                Timber.e(
                    value.error,
                    "Unable to instantiate Lucra UI, sign in failed!"
                )
            }

            is Success -> {
                val isSignedIn = value.invoke()
                // A sign-out after a destination was already set clears the flag and the Trackman
                // state. The signed-out branch below sets the flag again once it has published its
                // destination.
                if (viewModel.hasSetStartingDestination && !isSignedIn) {
                    viewModel.hasSetStartingDestination = false
                    viewModel.clearTrackmanState()
                }
                viewModel.hasResetInitialGraph = false
                if (isSignedIn) {
                    viewModel.setCurrentUser()
                } else {
                    val unauthedAccessEnabled =
                        viewModel.unauthedAccessEnabled(viewModel.requestedLucraFlowEntry)

                    viewModel.startingDestinationAndRouteAsync.value = (
                        if (unauthedAccessEnabled) {
                            Success(
                                viewModel.getToStartingDestination(viewModel.requestedLucraFlowEntry)
                            )
                        } else {
                            Success(
                                LucraUiSdkViewModel.StartingDestination.ResetStack(
                                    destination = PhoneNumberSignInDestination
                                )
                            )
                        }
                    )
                    viewModel.currentUser = null
                    viewModel.clearTrackmanState()
                    viewModel.claimPrizeSheetItems = emptyList()
                    viewModel.hasSetStartingDestination = true
                    return
                }
                viewModel.fetchEarnedRewards()

                // Once a destination has been published, later signed-in emissions keep the
                // current navigation and only refresh the user and rewards above.
                if (viewModel.hasSetStartingDestination) {
                    viewModel.hasSetStartingDestination = true
                    return
                }

                val signedInDestination =
                    viewModel.resolveSignedInStartingDestination()

                viewModel.startingDestinationAndRouteAsync.value = Success(signedInDestination)

                viewModel.hasSetStartingDestination = true
            }

            else -> { /* no-op */
            }
        }
    }
}
