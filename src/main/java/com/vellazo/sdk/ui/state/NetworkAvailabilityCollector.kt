/*
 * Copies each network-availability value into the view model, replacing the previous one.
 */
package com.vellazo.sdk.ui.state

import kotlinx.coroutines.flow.FlowCollector

internal class NetworkAvailabilityCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel.networkAvailable = value
    }
}
