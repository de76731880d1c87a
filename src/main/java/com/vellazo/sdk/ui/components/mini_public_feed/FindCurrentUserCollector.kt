package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class FindCurrentUserCollector(
    private val viewModel: MiniPublicFeedViewModel,
) : FlowCollector<Async<LucraUser>> {
    override suspend fun emit(response: Async<LucraUser>) {
        when (response) {
            is Success -> {
                viewModel.currentUser = response.invoke()
                viewModel.currentUser?.let { currentUser ->
                    viewModel.userBalance = Balance.User(currentUser.privateInfo?.balance ?: 0.0)
                    viewModel.selectedBalance = viewModel.userBalance
                }
            }
            is Fail -> {
                Timber.e(response.error, "error loading currentuser on public feed for mini public feed")
            }
            else -> {}
        }
    }
}
