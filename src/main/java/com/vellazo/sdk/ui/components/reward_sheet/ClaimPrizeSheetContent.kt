/*
 * Shows the reward sheet only once the view model has finished loading and holds at least one
 * item; otherwise it asks the host to close it. Each item's prize is passed to ClaimPrizeContent,
 * and the claim and "not now" handlers call the view model before, or instead of, the host
 * callback.
 */
package com.vellazo.sdk.ui.components.reward_sheet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.vellazo.core.designsystem.component.tournament.ClaimPrizeContent
import com.vellazo.di.LocalSdkDependencies

/**
 * Reward sheet content. Takes `onDismiss` and a host-provided `onClaimUrl` navigation
 * callback. The host handles URL opening.
 *
 * Dismisses the sheet once loading finishes with no rewards to show.
 *
 * `seededItems` are handed to the view model factory.
 */
@Composable
fun ClaimPrizeSheetContent(
    seededItems: List<ClaimPrizeSheetItem>? = null,
    viewModel: ClaimPrizeSheetViewModel = viewModel(
        factory = ClaimPrizeSheetViewModel.Factory(
            deps = LocalSdkDependencies.current,
            seededItems = seededItems,
        ),
    ),
    modifier: Modifier = Modifier,
    onClaimUrl: (url: String, rewardId: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on both the loading flag and the list, so the check reruns when either changes; an
    // empty list seen during loading does not close the sheet.
    LaunchedEffect(viewModel.isLoading, viewModel.claimPrizeSheetItems) {
        if (!viewModel.isLoading && viewModel.claimPrizeSheetItems.isEmpty()) {
            onDismiss()
        }
    }

    if (!viewModel.isLoading && viewModel.claimPrizeSheetItems.isNotEmpty()) {
        val prizes = viewModel.claimPrizeSheetItems.map { it.prize }
        // Remembered per view model so the same function reference is passed on every
        // recomposition.
        val trackAnalytic = remember(viewModel) { viewModel::trackAnalytic }
        val onClaimUrlHandler = remember(viewModel, onClaimUrl) {
            { url: String, rewardId: String ->
                viewModel.claimReward(rewardId)
                // The view model records the claim before the host opens the URL.
                onClaimUrl(url, rewardId)
            }
        }
        val onNotNowHandler = remember(viewModel) {
            { viewModel.markRewardsAsViewed() }
        }
        ClaimPrizeContent(
            prizes = prizes,
            modifier = modifier,
            onClaimUrlHandler = onClaimUrlHandler,
            onNotNowHandler = onNotNowHandler,
            onDismissRequest = onDismiss,
            trackAnalytic = trackAnalytic,
        )
    }
}
