// Stand-in for the SDK's achievement of a user: progress state and the prize it unlocks.
package com.vellazo

import com.vellazo.matchup.PrizeBottomSheetData
import com.vellazo.matchup.PrizeBottomSheetSource

data class UserAchievement(
    val id: String,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    /** The prize unlocked by this achievement; null when it has none. */
    val prizeTitle: String? = null,
    val prizeLink: String? = null,
    val completed: Boolean = false,
    val claimed: Boolean = false,
    val viewed: Boolean = false,
) {
    /** Completed, carries a prize and not yet claimed. */
    val isClaimable: Boolean get() = completed && !claimed && prizeTitle != null
}

/** The prize of this achievement for the reward sheet, or null when it unlocks none. */
fun UserAchievement.toPrizeBottomSheetData(): PrizeBottomSheetData? {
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
