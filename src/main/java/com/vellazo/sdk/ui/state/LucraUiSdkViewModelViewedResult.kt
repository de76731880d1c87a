package com.vellazo.sdk.ui.state

import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetAction
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetItem

/**
 * Mark this result as viewed after being displayed in the claim prize sheet.
 * Returns true if successful.
 */
internal suspend fun LucraUiSdkViewModel.viewedResult(item: ClaimPrizeSheetItem): Boolean {
    // Each branch suspends until the first completion of its repository call.
    val result = when (val action = item.action) {
        is ClaimPrizeSheetAction.Reward -> {
            firstCompletion(
                tournamentRepository.markRewardViewed(action.userRewardId)
            )
        }

        is ClaimPrizeSheetAction.Achievement -> {
            firstCompletion(
                achievementRepository.markAchievementViewed(action.userAchievementId)
            )
        }
    }
    // Any completion other than Success, including Fail, yields false.
    return result is Success
}
