package com.vellazo.sdk.ui.feature.profile

/**
 * Private at top level, so only code in this file can see it.
 */
private const val PROFILE_MATCHUPS_LIMIT = 10
