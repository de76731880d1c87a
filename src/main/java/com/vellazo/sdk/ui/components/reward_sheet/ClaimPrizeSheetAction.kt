package com.vellazo.sdk.ui.components.reward_sheet

/**
 * What claiming or viewing a sheet item acts on: the user's tournament reward or the user's
 * achievement, by its id.
 */
sealed class ClaimPrizeSheetAction {

    class Reward(rewardId: String) : ClaimPrizeSheetAction() {
        val userRewardId: String = rewardId

        override fun equals(other: Any?): Boolean = other is Reward && other.userRewardId == userRewardId
        override fun hashCode(): Int = userRewardId.hashCode()
        override fun toString(): String = "Reward(userRewardId=$userRewardId)"
    }

    class Achievement(achievementId: String) : ClaimPrizeSheetAction() {
        val userAchievementId: String = achievementId

        override fun equals(other: Any?): Boolean =
            other is Achievement && other.userAchievementId == userAchievementId
        override fun hashCode(): Int = userAchievementId.hashCode()
        override fun toString(): String = "Achievement(userAchievementId=$userAchievementId)"
    }
}
