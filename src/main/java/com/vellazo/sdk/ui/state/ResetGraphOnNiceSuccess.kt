package com.vellazo.sdk.ui.state

import com.vellazo.HowNaughtyIsUser
import com.vellazo.common.Async
import com.vellazo.common.Success
import kotlinx.coroutines.flow.first

@Suppress("detekt:MatchingDeclarationName")
/**
 * Handles navigation logic when starting destination result is successfully retrieved.
 *
 * If this fetch result succeeded, the user is in good standing and we have not yet
 * consumed an initial navigation reset, reinitialize the nav graph to the returned
 * destination.
 */
internal fun resetGraphOnNiceSuccess(
    viewModel: LucraUiSdkViewModel,
    sdkState: LucraUiSdkState,
    result: Async<LucraUiSdkViewModel.StartingDestination.ResetStack>,
) {
    // All three conditions must hold. Loading or failed results, or a user not Nice, leave
    // navigation untouched.
    if (
        result is Success &&
        viewModel.naughtyState == HowNaughtyIsUser.Nice &&
        !viewModel.hasResetInitialGraph
    ) {
        sdkState.navigateResetToGraph(
            destination = result().destination,
            route = result().route,
        )

        // Set only after the reset so later successful results never rebuild the graph again. The
        // reset happens once per view model.
        viewModel.hasResetInitialGraph = true
    }
}

/**
 * The starting-destination handler [LucraUiSdkApp] hands to `onEach`; each result goes to
 * [resetGraphOnNiceSuccess] once the nav host has set its graph (it does so when it is first laid
 * out, which can be after a result that is already there).
 */
internal fun startingDestinationHandler(
    viewModel: LucraUiSdkViewModel,
    sdkState: LucraUiSdkState,
): suspend (Async<LucraUiSdkViewModel.StartingDestination.ResetStack>) -> Unit =
    { result ->
        sdkState.navController.currentBackStackEntryFlow.first()
        resetGraphOnNiceSuccess(viewModel, sdkState, result)
    }
