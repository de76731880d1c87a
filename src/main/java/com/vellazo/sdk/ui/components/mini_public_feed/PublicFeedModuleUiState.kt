/*
 * Sealed set of states a public feed module's UI can be in.
 */
package com.vellazo.sdk.ui.components.mini_public_feed

sealed class PublicFeedModuleUiState {
    data object Loading : PublicFeedModuleUiState()

    class ProcessingAction(val overlayText: String? = null) : PublicFeedModuleUiState()

    /**
     * Unlike the data objects, Error and ProcessingAction are plain classes, so two equal-looking
     * instances still compare unequal.
     */
    class Error(
        val message: String
    ) : PublicFeedModuleUiState()

    data object Success : PublicFeedModuleUiState()
}
