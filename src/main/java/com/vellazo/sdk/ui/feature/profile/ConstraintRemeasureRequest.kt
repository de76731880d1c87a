package com.vellazo.sdk.ui.feature.profile

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

// Toggles the remeasure state and marks the constraint set dirty so the layout is measured again.
internal class ConstraintRemeasureRequest(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {

    override fun invoke() {
        // Flipping the value always changes it, so every reader is invalidated whatever the
        // previous value was.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
