// Stand-in for the SDK core's per-flow safe padding (top and bottom insets in dp) and the flow's close-button choice.
package com.vellazo.sdk.core.ui

import java.io.Serializable

data class FlowSafePadding(
    val topDp: Int = 0,
    val bottomDp: Int = 0,
) : Serializable

/** Whether the flow asks to hide the close button on its root screen; no flow asks it here. */
val LucraUiProvider.LucraFlow.isCloseButtonHidden: Boolean
    get() = false
