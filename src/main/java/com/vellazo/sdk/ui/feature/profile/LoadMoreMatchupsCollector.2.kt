package com.vellazo.sdk.ui.feature.profile

import kotlinx.coroutines.flow.FlowCollector

class LoadMoreMatchupsCollector(
    private val profileMatchupsUiState: ProfileMatchupsUiState,
    private val onLoadMoreMatchups: () -> Unit,
): FlowCollector<Boolean> {
    /**
     * The emitted value is ignored; a load is requested whenever the state given at construction
     * is Shown.
     */
    override suspend fun emit(value: Boolean) {
        if (profileMatchupsUiState is ProfileMatchupsUiState.Shown) {
            onLoadMoreMatchups()
        }
    }
}
