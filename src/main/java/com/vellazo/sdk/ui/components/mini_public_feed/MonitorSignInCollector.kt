package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.common.Async
import com.vellazo.common.Success

import kotlinx.coroutines.flow.FlowCollector

internal class MonitorSignInCollector(
    private val viewModel: MiniPublicFeedViewModel,
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(response: Async<Boolean>) {
        if (response is Success) {
            if (response()) {
                viewModel.findCurrentUser()
            } else {
                viewModel.currentUser = null
            }
            viewModel.refreshState()
        }
    }
}
