package com.vellazo.sdk.ui.components.reward_sheet

import com.vellazo.matchup.PrizeBottomSheetData

/**
 * Only `prize` reaches ClaimPrizeContent; `action` is carried alongside it.
 */
data class ClaimPrizeSheetItem(
    val prize: PrizeBottomSheetData,
    val action: ClaimPrizeSheetAction,
)
