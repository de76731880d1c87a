/*
 * Marks a batch of claim-prize sheet items as viewed by starting one request per item concurrently
 * in the receiver scope and waiting for every result. The wrapper supplies that scope through
 * coroutineScope, so it returns only after all requests finish.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun CoroutineScope.internalMarkRewardAsViewedThenRestore(
    rewardsToMarkAsViewed: List<ClaimPrizeSheetItem>,
    viewModel: LucraUiSdkViewModel
) {
    // Each deferred yields true only for a Viewed result; any other result counts as a failure.
    val viewedRequests = rewardsToMarkAsViewed.map {
        async {
            val result = viewModel.userService.markRewardViewed(it)
            result is MarkRewardViewedResult.Viewed
        }
    }

    val rewardsAsViewedResults = viewedRequests.awaitAll()
    // An empty list leaves this true, so the flag is left as it is.
    var allViewed = true
    rewardsAsViewedResults.forEach {
        if (!it) {
            allViewed = false
        }
    }

    // Allow a later retry if any reward could not be marked as viewed
    if (!allViewed) {
        viewModel.rewardsViewedInFlightOrDone = false
    }
}

/**
 * Marks these claim-prize sheet items as viewed; see [internalMarkRewardAsViewedThenRestore].
 */
internal suspend fun List<ClaimPrizeSheetItem>.markRewardsAsViewedRequest(viewModel: LucraUiSdkViewModel) =
    coroutineScope { internalMarkRewardAsViewedThenRestore(this@markRewardsAsViewedRequest, viewModel) }
