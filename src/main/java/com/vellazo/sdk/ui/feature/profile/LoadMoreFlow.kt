package com.vellazo.sdk.ui.feature.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreFlow(
    private val upstream: Flow<Pair<Int, Int>>,
    private val loadMoreThreshold: Int,
    ): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // With 20 items in total and threshold 5, emits true once visibleItemCount reaches 15. A
        // total of zero always gives false.
        upstream.collect { (visibleItemCount, totalItemCount) ->
            collector.emit(totalItemCount > 0 && visibleItemCount >= totalItemCount - loadMoreThreshold)
        }
    }
}
