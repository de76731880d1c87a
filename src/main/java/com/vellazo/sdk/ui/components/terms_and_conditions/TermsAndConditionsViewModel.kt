package com.vellazo.sdk.ui.components.terms_and_conditions

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.LucraUser
import com.vellazo.auth.AuthManager
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.parseDate
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class TermsAndConditionsViewModel(
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val configRepository: ConfigurationRepository,
) : ViewModel() {

    private var currentUser by mutableStateOf<LucraUser?>(null)
    private var termsOfServiceLastChangedDate by mutableStateOf<Date?>(null)

    /**
     * Starts as NoActionNeeded, so no prompt shows until a config and user check have run.
     */
    private val _tosUiState: MutableStateFlow<TosUiState> =
        MutableStateFlow(TosUiState.NoActionNeeded)
    val tosUiState: StateFlow<TosUiState> = _tosUiState

    companion object {
        /**
         * Builds the ViewModel from the shared SDK dependencies for use with ViewModelProvider.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                TermsAndConditionsViewModel(
                    deps.authManager,
                    deps.userRepository,
                    deps.configurationRepository,
                )
            }
        }
    }

    init {
        // Collection runs in viewModelScope and stops when the ViewModel is cleared.
        monitorSignIn()
    }

    /**
     * Monitors the always sign in flow. When a user is signed in we start monitoring the
     * configuration. On signout we clear the local user
     */
    private fun monitorSignIn(): Job {
        return viewModelScope.launch {
            authManager.isSignedIn().collect { loginFlowResult ->
                when {
                    // TODO: Handled failed answer from AuthManager
                    loginFlowResult is Fail -> {
                    }
                    loginFlowResult is Success -> {
                        // On start, we check the signin status. If we are signed in, we monitor
                        // the configuration. If not, we clear out the authed user from the VM
                        if (loginFlowResult()) { // Signed in
                            launchConfigMonitoring()
                        } else { // Not signed in
                            currentUser = null
                            // The date is cleared, so whoever signs in next is checked against the
                            // config date even when it has not changed.
                            termsOfServiceLastChangedDate = null
                            configJob?.cancel()
                        }
                    }
                }
            }
        }
    }

    private var configJob: Job? = null
    private fun launchConfigMonitoring() {
        // Cancels the previous collector so repeated signed-in emissions keep exactly one config
        // collector running.
        configJob?.cancel()
        configJob = null
        configJob = viewModelScope.launch {
            configRepository.getLatestConfiguration()
                .filterNotNull()
                .collect { config ->
                    // Perform this on the IO thread.
                    withContext(Dispatchers.IO) {
                        // A config whose date cannot be parsed is ignored and leaves the ToS state
                        // as it was.
                        val currentConfigTermsChangeDate =
                            parseDate(config.termsAndConditionsLastChanged) ?: return@withContext

                        // An unchanged config date skips the user fetch, so repeated config
                        // emissions with the same date never re-query the user or change the ToS
                        // state.
                        if (termsOfServiceLastChangedDate != null &&
                            currentConfigTermsChangeDate.time == termsOfServiceLastChangedDate!!.time
                        ) {
                            termsOfServiceLastChangedDate = currentConfigTermsChangeDate
                            return@withContext
                        }

                        // Updated only after the user check has run and fetched the user, so a
                        // failed fetch is checked again on the next config
                        if (checkUserTosTimestamp(currentConfigTermsChangeDate)) {
                            termsOfServiceLastChangedDate = currentConfigTermsChangeDate
                        }
                    }
                }
        }
    }

    /**
     * Suspends until the user-info flow completes; each Success emission sets the ToS state again.
     * Returns false when fetching the user failed.
     */
    private suspend fun checkUserTosTimestamp(
        currentConfigTermsChangeDate: Date,
    ): Boolean {
        var fetched = true
        userRepository.fetchLatestCurrentUserInfo()
            .collect { response ->
                when {
                    response is Fail -> {
                        fetched = false
                    }
                    response is Success -> {
                        currentUser = response()
                        // With no privateInfo the state is left untouched, so an earlier prompt
                        // stays in place.
                        if (currentUser?.privateInfo != null) {
                            val userLastAcceptedTosTimestamp = currentUser!!.privateInfo!!
                                .tosAcceptTimestamp
                            // We want to prompt for the ToS when the Config file's ToS last changed
                            // timestamp is not older than the logged-in user's last accepted ToS
                            // timestamp.
                            // Basically if Config's timestamp IS NEWER =  the ToS was updated and
                            // we want to the ask the user to re-sign the ToS in order to continue
                            if (userLastAcceptedTosTimestamp == null ||
                                parseDate(userLastAcceptedTosTimestamp) == null
                            ) {
                                // No usable accepted timestamp for the user, so we need
                                //  to send them to the TOS screen.
                                _tosUiState.value = TosUiState.TermsAndConditionsUpdated
                            } else if (
                                currentConfigTermsChangeDate.time >=
                                (parseDate(userLastAcceptedTosTimestamp)!!).time
                            ) {
                                // The comparison is >=, so a config date equal to the accepted
                                // timestamp still prompts the user.
                                _tosUiState.value = TosUiState.TermsAndConditionsUpdated
                            } else {
                                _tosUiState.value = TosUiState.NoActionNeeded
                            }
                        }
                    }
                }
            }
        return fetched
    }

    fun updateTosDate() {
        viewModelScope.launch {
            // Loading stays until the update flow emits a result.
            _tosUiState.value = TosUiState.Loading
            configRepository.updateTosDate().collect { response ->
                when {
                    response is Fail -> {
                        _tosUiState.value = TosUiState.Error(
                            "There was a error when updating your terms and conditions. " +
                                    "Please try again later.",
                        )
                    }
                    response is Success -> {
                        val updated = response()
                        if (updated) {
                            // Also need to refresh our local user object
                            termsOfServiceLastChangedDate?.let {
                                // Refreshes currentUser against the last config date seen; nothing
                                // runs if no config has been processed yet.
                                checkUserTosTimestamp(it)
                            }
                            // Set after the re-check, so it overrides whatever state the re-check
                            // produced.
                            _tosUiState.value = TosUiState.NoActionNeeded
                        } else {
                            // A Success carrying false is treated the same as a Fail.
                            _tosUiState.value = TosUiState.Error(
                                "There was a error when updating your terms and conditions. " +
                                        "Please try again later.",
                            )
                        }
                    }
                }
            }
        }
    }
}
