package com.vellazo.sdk.ui.state

/**
 * Handles a request to navigate the SDK user to the TrackMan account linking screen.
 */
@Suppress("detekt:MatchingDeclarationName")
internal fun handleTrackmanLinkingRequest(
    viewModel: LucraUiSdkViewModel,
    sdkState: LucraUiSdkState,
) {
    // All navigation for this request is left to the view model.
    viewModel.navigateToTrackmanLinking(sdkState)
}

/**
 * The Trackman linking handler [LucraUiSdkApp] hands to `onEach`; each signal goes to
 * [handleTrackmanLinkingRequest].
 */
internal fun trackmanLinkingHandler(
    viewModel: LucraUiSdkViewModel,
    sdkState: LucraUiSdkState,
): suspend (Unit) -> Unit =
    { handleTrackmanLinkingRequest(viewModel, sdkState) }
