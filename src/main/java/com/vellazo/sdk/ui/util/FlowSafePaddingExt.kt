package com.vellazo.sdk.ui.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.sdk.core.ui.FlowSafePadding

/**
 * Top inset in [Dp], converted from [FlowSafePadding.topDp].
 */
inline val FlowSafePadding.top: Dp
    get() = topDp.dp

/**
 * Bottom inset in [Dp], converted from [FlowSafePadding.bottomDp].
 */
inline val FlowSafePadding.bottom: Dp
    get() = bottomDp.dp
