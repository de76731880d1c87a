/*
 * Flow wrapper that passes on only true values from upstream and drops false ones. Each collect
 * call collects upstream again.
 */
package com.vellazo.sdk.ui.feature.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterTrueFlow(
    private val upstream: Flow<Boolean>,
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { value ->
            if (value) {
                collector.emit(value)
            }
        }
    }
}
