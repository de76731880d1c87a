// Stand-in for the SDK's prize-sheet model: one claimable prize as the reward sheet shows it.
package com.vellazo.matchup

enum class PrizeBottomSheetSource {
    TOURNAMENT,
    ACHIEVEMENT,
}

data class PrizeBottomSheetData(
    val id: String,
    /** The id the sheet reports back when this prize is claimed. */
    val rewardId: String?,
    val source: PrizeBottomSheetSource,
    val title: String,
    val description: String = "",
    val imageUrl: String? = null,
    /** Where the user redeems the prize; opened on claim. */
    val prizeLink: String? = null,
)
