// Stand-in for the SDK core's host-facing tournament reward: a reward a host can hand to the reward sheet.
package com.vellazo.sdk.core.reward

import com.vellazo.matchup.PrizeBottomSheetData
import com.vellazo.matchup.PrizeBottomSheetSource

data class LucraTournamentReward(
    val rewardId: String,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    val prizeLink: String? = null,
)

fun LucraTournamentReward.toPrizeBottomSheetData(): PrizeBottomSheetData = PrizeBottomSheetData(
    id = rewardId,
    rewardId = rewardId,
    source = PrizeBottomSheetSource.TOURNAMENT,
    title = title,
    description = description,
    imageUrl = imageUrl,
    prizeLink = prizeLink,
)
