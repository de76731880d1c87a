// Stand-in for the SDK's initialization state: initializing checks the API key against the keys the in-memory store knows.
package com.vellazo.data.common

import com.vellazo.common.Async
import com.vellazo.common.ErrorEntity
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.data.store.LucraStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/** What a successful initialization yields: the tenant the API key belongs to. */
data class SdkInitializationResult(val apiKey: String, val tenantName: String)

class SdkInitializationState {

    private val _initializationState = MutableStateFlow<Async<SdkInitializationResult>>(Uninitialized)
    val initializationState: StateFlow<Async<SdkInitializationResult>> = _initializationState

    /**
     * Loading, then Success when the store knows [apiKey]; an unknown key fails with
     * [ErrorEntity.ApiError.UnauthorizedApiKey], a set failure switch with a retryable error.
     */
    suspend fun initializeSdkTenant(apiKey: String) {
        _initializationState.value = Loading()
        val failure = LucraStore.failureFor(LucraStore.Call.INITIALIZE)
        val tenantName = LucraStore.knownApiKeys[apiKey]
        _initializationState.value = when {
            failure != null -> Fail(failure, ErrorEntity.ApiError.GenericError(message = failure.message ?: "Unable to reach the server"))
            tenantName == null -> Fail(
                IllegalArgumentException("Unknown API key"),
                ErrorEntity.ApiError.UnauthorizedApiKey(),
            )
            else -> Success(SdkInitializationResult(apiKey, tenantName))
        }
    }

    /** Returns once an initialization has succeeded; waits for it otherwise. */
    suspend fun awaitSuccessfulInitialization() {
        initializationState.first { it is Success }
    }
}
