package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.common.Async
import com.vellazo.common.Success

import kotlinx.coroutines.flow.FlowCollector

internal class MonitorSignInCollector(
    private val viewModel: MiniPublicFeedViewModel,
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(it: Async<Boolean>) {
        if (it is Success) {
            if (it()) {
                viewModel.findCurrentUser()
            } else {
                viewModel.currentUser = null
            }
            viewModel.refreshState()
        }
    }
}
