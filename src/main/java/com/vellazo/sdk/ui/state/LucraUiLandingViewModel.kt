/*
 * Exposes the shared SDK initialization state to the landing screen and restarts initialization on
 * request. The flow is read straight from SdkInitializationState, so the screen also sees updates
 * made by any other caller. retryInitialization runs initializeSdkTenant in viewModelScope, which
 * cancels the work if the view model is cleared.
 */
package com.vellazo.sdk.ui.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.common.Async
import com.vellazo.common.Loading
import com.vellazo.data.common.SdkInitializationResult
import com.vellazo.data.common.SdkInitializationState
import com.vellazo.di.SdkDependencies
import com.vellazo.sdk.core.LucraClient

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class LucraUiLandingViewModel(
    private val sdkInitializationState: SdkInitializationState,
) : ViewModel() {
    val initializationState: StateFlow<Async<SdkInitializationResult>> =
        sdkInitializationState.initializationState

    fun retryInitialization() {
        // An initialization already in progress is not restarted.
        if (sdkInitializationState.initializationState.value is Loading) return
        viewModelScope.launch {
            // The API key is read from a newly constructed LucraClient each time a retry runs.
            sdkInitializationState.initializeSdkTenant(LucraClient().apiKey)
        }
    }

    companion object {
        /**
         * Passes the dependencies' SdkInitializationState into each view model the factory
         * creates.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    LucraUiLandingViewModel(deps.sdkInitializationState)
                }
            }
    }
}
