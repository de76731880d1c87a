/*
 * Claims a prize from the claim prize sheet by dispatching on the action type to the tournament or
 * achievement repository. It then suspends until that call's first completion, whose result is
 * discarded here.
 */
package com.vellazo.sdk.ui.state

import com.vellazo.common.firstCompletion
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetAction

internal suspend fun LucraUiSdkViewModel.claimReward(action: ClaimPrizeSheetAction) {
    when (action) {
        is ClaimPrizeSheetAction.Reward -> {
            firstCompletion(tournamentRepository.markRewardClaimed(action.userRewardId))
        }

        is ClaimPrizeSheetAction.Achievement -> {
            firstCompletion(achievementRepository.markAchievementClaimed(action.userAchievementId))
        }
    }
}

/**
 * Claims this action's reward or achievement; see [LucraUiSdkViewModel.claimReward].
 */
internal suspend fun ClaimPrizeSheetAction.claimRewardRequest(viewModel: LucraUiSdkViewModel) =
    viewModel.claimReward(this)
