/*
 * Describes each screen state of the responsible gaming feature: loading, an active exclusion with
 * its end date, no exclusion, pending submission with optional error, and success.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming

import java.util.Date

sealed interface ResponsibleGamingUiState {
    class PresetTimespan(
        val exclusionDate: Date
    ) : ResponsibleGamingUiState
    class TimeSpanSubmitted(val error : String? = null) : ResponsibleGamingUiState
    data object TimeSpanSubmittedSuccess : ResponsibleGamingUiState
    data object UnsetTimespan : ResponsibleGamingUiState
    class Loading(val message: String? = null) : ResponsibleGamingUiState
}
