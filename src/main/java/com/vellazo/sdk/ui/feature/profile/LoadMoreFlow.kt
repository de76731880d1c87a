package com.vellazo.sdk.ui.feature.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreFlow(
    private val upstream: Flow<Pair<Int, Int>>,
    private val loadMoreThreshold: Int,
    ): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // With 20 remaining and threshold 5, emits true once itemCount reaches 15. Zero remaining
        // always gives false.
        upstream.collect { (itemCount, remainingMatchups) ->
            collector.emit(remainingMatchups > 0 && itemCount >= remainingMatchups - loadMoreThreshold)
        }
    }
}
