package com.vellazo.sdk.ui.state

/**
 * Outcome of marking one claim-prize sheet item as viewed.
 */
sealed interface MarkRewardViewedResult {
    data object Viewed : MarkRewardViewedResult

    data class Failed(val error: Throwable?) : MarkRewardViewedResult
}
