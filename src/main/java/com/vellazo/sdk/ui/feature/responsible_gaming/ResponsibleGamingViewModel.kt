/*
 * Loads the user's self-exclusion date when created and saves a newly chosen span, publishing each
 * outcome as a ResponsibleGamingUiState through uiState. The init block collects the repository
 * flow and maps a future date to PresetTimespan; an absent user, a null or past date, or a failure
 * becomes UnsetTimespan. The UI picks a span with setResponsibleGamingTime, moves to
 * TimeSpanSubmitted with submitTimeSpan, then calls saveTimeSpan, which sends the span's end date
 * and reports success or the error message. The companion Factory builds the model from
 * SdkDependencies.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies

import java.util.Date

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ResponsibleGamingViewModel (
    savedStateHandle: SavedStateHandle,
    val userRepository: UserRepository
) : ViewModel() {

    /**
     * Compose state holding the span the user picked; it is null until setResponsibleGamingTime is
     * called, and saveTimeSpan does nothing while it is null.
     */
    var selectedResponsibleGamingTimeSpan by mutableStateOf<ResponsibleGamingTimeSpan?>(null)
        private set

    /**
     * Starts in Loading with no message until the init block's first result replaces it.
     */
    private val _uiState = MutableStateFlow<ResponsibleGamingUiState>(ResponsibleGamingUiState.Loading())
    val uiState: StateFlow<ResponsibleGamingUiState> = _uiState

    init {
        viewModelScope.launch {
            val userId = userRepository.retrieveUserId()
            if (userId != null) {
                userRepository.getSelfExclusionDate(userId).collect { response->
                    if (response is Success) {
                        val selfExcludedDate = response()
                        if (selfExcludedDate != null) {
                           // Only a date strictly in the future counts as active; an exclusion
                           // that ended at or before now is shown as unset.
                           if (selfExcludedDate.time > Date().time) {
                               _uiState.value =  ResponsibleGamingUiState.PresetTimespan(selfExcludedDate)
                           } else {
                               _uiState.value =  ResponsibleGamingUiState.UnsetTimespan
                           }
                        } else {
                            _uiState.value =  ResponsibleGamingUiState.UnsetTimespan
                        }
                    } else if (response is Fail) {
                        // A failed lookup is treated the same as having no exclusion.
                        _uiState.value =  ResponsibleGamingUiState.UnsetTimespan
                    }
                }
            } else {
                _uiState.value =  ResponsibleGamingUiState.UnsetTimespan
            }
        }
    }

    fun setResponsibleGamingTime(responsibleGamingTimeSpan: ResponsibleGamingTimeSpan) {
        selectedResponsibleGamingTimeSpan = responsibleGamingTimeSpan
    }

    fun updateUIState(responsibleGamingUiState: ResponsibleGamingUiState) {
        _uiState.value = responsibleGamingUiState
    }

    /**
     * Only changes the state; nothing is sent until saveTimeSpan runs.
     */
    fun submitTimeSpan() {
        _uiState.value = ResponsibleGamingUiState.TimeSpanSubmitted()
    }

    fun saveTimeSpan() {
        if (selectedResponsibleGamingTimeSpan == null) {
            return
        }

        viewModelScope.launch {
            _uiState.value = ResponsibleGamingUiState.Loading("Submitting...")
            // Sends the span's end date as computed at this call.
            userRepository.setSelfExclusion(selectedResponsibleGamingTimeSpan!!.date).collect { response ->
                if (response is Success) {
                    _uiState.value = ResponsibleGamingUiState.TimeSpanSubmittedSuccess
                } else if (response is Fail) {
                    // Returns to TimeSpanSubmitted carrying the failure's message so the screen
                    // can show it.
                    _uiState.value = ResponsibleGamingUiState.TimeSpanSubmitted(response.error.message)
                }
            }
        }
    }
    companion object {
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    ResponsibleGamingViewModel(
                        createSavedStateHandle(),
                        deps.userRepository,
                    )
                }
            }
    }
}
