/*
 * Turns four source types into a ClaimPrizeSheetItem, which pairs the sheet's display data with
 * the action that claiming it stands for. The two reward types always produce an item tagged
 * TOURNAMENT whose action carries the reward id. The two achievement types give null when there is
 * no prize data. Otherwise they replace the prize id with the achievement id and tag the item
 * ACHIEVEMENT.
 */
package com.vellazo.sdk.ui.components.reward_sheet

import com.vellazo.matchup.PrizeBottomSheetData
import com.vellazo.UserAchievement
import com.vellazo.matchup.PrizeBottomSheetSource
import com.vellazo.matchup.UserReward
import com.vellazo.matchup.toPrizeBottomSheetData
import com.vellazo.sdk.core.achievement.LucraAchievement
import com.vellazo.sdk.core.achievement.toPrizeBottomSheetData
import com.vellazo.sdk.core.reward.LucraTournamentReward
import com.vellazo.sdk.core.reward.toPrizeBottomSheetData
import com.vellazo.toPrizeBottomSheetData

/**
 * prize is what ClaimPrizeContent displays; action records which reward or achievement the entry
 * belongs to.
 */
data class ClaimPrizeSheetItem(
    val prize: PrizeBottomSheetData,
    val action: ClaimPrizeSheetAction,
)

/**
 * Convert a UserReward to ClaimPrizeSheetItem.
 */
fun UserReward.toClaimPrizeSheetItem(): ClaimPrizeSheetItem = ClaimPrizeSheetItem(
    prize = this.toPrizeBottomSheetData().copy(
        source = PrizeBottomSheetSource.TOURNAMENT,
    ),
    action = ClaimPrizeSheetAction.Reward(rewardId = this.rewardId),
)

/**
 * Convert a LucraTournamentReward to ClaimPrizeSheetItem.
 */
fun LucraTournamentReward.toClaimPrizeSheetItem(): ClaimPrizeSheetItem = ClaimPrizeSheetItem(
    prize = this.toPrizeBottomSheetData().copy(
        source = PrizeBottomSheetSource.TOURNAMENT,
    ),
    action = ClaimPrizeSheetAction.Reward(rewardId = this.rewardId),
)

/**
 * Convert a LucraAchievement to ClaimPrizeSheetItem.
 * Returns null if the achievement has no prize data.
 */
fun LucraAchievement.toClaimPrizeSheetItem(): ClaimPrizeSheetItem? {
    val prize = this.toPrizeBottomSheetData() ?: return null
    /**
     * The prize id is overwritten with the achievement's own id, so the shown prize and its
     * Achievement action share one identifier.
     */
    return ClaimPrizeSheetItem(
        prize = prize.copy(
            id = id,
            source = PrizeBottomSheetSource.ACHIEVEMENT,
        ),
        action = ClaimPrizeSheetAction.Achievement(achievementId = this.id),
    )
}

/**
 * Convert a UserAchievement to ClaimPrizeSheetItem.
 * Returns null if the achievement has no prize data.
 */
fun UserAchievement.toClaimPrizeSheetItem(): ClaimPrizeSheetItem? {
    val prize = this.toPrizeBottomSheetData() ?: return null
    // Same mapping as the LucraAchievement version; change both together so the two achievement
    // sources stay alike.
    return ClaimPrizeSheetItem(
        prize = prize.copy(
            id = id,
            source = PrizeBottomSheetSource.ACHIEVEMENT,
        ),
        action = ClaimPrizeSheetAction.Achievement(achievementId = this.id),
    )
}
