// Stand-in for the SDK core's host-facing achievement: an achievement a host can hand to the reward sheet.
package com.vellazo.sdk.core.achievement

import com.vellazo.matchup.PrizeBottomSheetData
import com.vellazo.matchup.PrizeBottomSheetSource

data class LucraAchievement(
    val id: String,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    /** The prize unlocked by this achievement; null when it has none. */
    val prizeTitle: String? = null,
    val prizeLink: String? = null,
)

/** The prize of this achievement for the reward sheet, or null when it unlocks none. */
fun LucraAchievement.toPrizeBottomSheetData(): PrizeBottomSheetData? {
    val prize = prizeTitle ?: return null
    return PrizeBottomSheetData(
        id = id,
        rewardId = id,
        source = PrizeBottomSheetSource.ACHIEVEMENT,
        title = prize,
        description = description,
        imageUrl = imageUrl,
        prizeLink = prizeLink,
    )
}
