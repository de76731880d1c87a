/*
 * Sealed set of terms-of-service screen states; only Error carries data, its message.
 */
package com.vellazo.sdk.ui.components.terms_and_conditions

sealed interface TosUiState {
    data object NoActionNeeded : TosUiState
    data object TermsAndConditionsUpdated : TosUiState
    class Error(val message: String) : TosUiState
    data object Loading : TosUiState
}
