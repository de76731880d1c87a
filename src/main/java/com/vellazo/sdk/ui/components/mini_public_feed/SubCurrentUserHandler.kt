package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.common.Async

internal class SubCurrentUserHandler(
    private val viewModel: MiniPublicFeedViewModel,
) {
    suspend operator fun invoke(response: Async<LucraUser?>) {
        viewModel.currentUser = Async.asSuccess(response)?.invoke()

        val balance = viewModel.currentUser?.privateInfo?.balance ?: 0.0

        viewModel.userBalance = Balance.User(balance)
        viewModel.selectedBalance = viewModel.userBalance
    }
}
