/*
 * Maps each emitted configuration to an allowed-contest-type configuration and stores it on the
 * landing view model, so the latest emission always wins.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import kotlinx.coroutines.flow.FlowCollector

/** Updates [SdkProfileLandingViewModel.allowedContestTypeConfiguration] when configuration changes. */
internal class ConfigurationCollector(
    private val viewModel: SdkProfileLandingViewModel
) : FlowCollector<Configuration> {
    override suspend fun emit(configuration: Configuration) {
        // Overwrites the stored value without comparing it to the previous one.
        viewModel.allowedContestTypeConfiguration =
            AllowedContestTypeConfiguration.toAllowedContestTypeConfiguration(configuration)
    }
}
