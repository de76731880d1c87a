package com.vellazo.sdk.ui.state

import com.vellazo.HowNaughtyIsUser

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted value straight to the view model.
 */
internal class NaughtyStateCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<HowNaughtyIsUser> {

    override suspend fun emit(value: HowNaughtyIsUser) {
        viewModel.naughtyState = value
    }
}
