/*
 * Signals the view model's trackman linking event only when true arrives; false values are
 * ignored.
 */
package com.vellazo.sdk.ui.state

import kotlinx.coroutines.flow.FlowCollector

internal class TrackmanLinkingCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel._trackmanLinkingRequired.tryEmit(Unit)
        }
    }
}
