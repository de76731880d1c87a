package com.vellazo.sdk.ui.feature.profile

/**
 * How many profile matchups one request asks for.
 */
internal const val PROFILE_MATCHUPS_LIMIT = 10
