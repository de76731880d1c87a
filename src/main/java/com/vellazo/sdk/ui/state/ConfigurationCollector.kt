package com.vellazo.sdk.ui.state

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration

import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns configuration load states into the view model's global error. Loading states leave the
 * error untouched.
 */
internal class ConfigurationCollector(
    private val viewModel: LucraUiSdkViewModel,
) : FlowCollector<Async<Configuration>> {

    override suspend fun emit(value: Async<Configuration>) {
        when(value) {
            is Fail -> {
                // setting showed error if: there is a fail state, and we've never loaded a configuration
                if(viewModel.configurationRepository.getLatestConfiguration().value == null) {
                    viewModel.globalError = value.errorEntity
                }
            }
            is Success -> {
                // A success clears any error set by an earlier Fail.
                viewModel.globalError = null
            }
            else -> {
                // do nothing, allow our defaults to show
            }
        }
    }
}
