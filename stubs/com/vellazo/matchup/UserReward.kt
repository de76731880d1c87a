// Stand-in for the SDK's earned tournament reward of a user, and the user's rewards and achievements together.
package com.vellazo.matchup

import com.vellazo.UserAchievement

data class UserReward(
    val rewardId: String,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    val prizeLink: String? = null,
    val claimed: Boolean = false,
    val viewed: Boolean = false,
)

fun UserReward.toPrizeBottomSheetData(): PrizeBottomSheetData = PrizeBottomSheetData(
    id = rewardId,
    rewardId = rewardId,
    source = PrizeBottomSheetSource.TOURNAMENT,
    title = title,
    description = description,
    imageUrl = imageUrl,
    prizeLink = prizeLink,
)

data class UserCombinedRewards(
    val tournamentRewards: List<UserReward> = emptyList(),
    val achievementRewards: List<UserAchievement> = emptyList(),
)
