package com.vellazo.sdk.ui.components.reward_sheet

/**
 * The short form stays within Android's 23-character log tag limit.
 */
private const val TAG = "ClaimPrizeSheetVM"
