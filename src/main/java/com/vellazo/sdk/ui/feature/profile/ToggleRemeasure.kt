package com.vellazo.sdk.ui.feature.profile

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/**
 * Toggles the re-measurement process for the `ProfileHeaderScreen`'s `ConstraintLayout`.
 *
 * @param remeasureRequesterState A mutable state holding a boolean that is flipped to request
 *   re-measurement.
 * @param constraintSet The constraint set that is marked as dirty.
 */
internal class ToggleRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : Function0<Unit> {
    override fun invoke() {
        // Flipping the value always changes it, so every reader of this state, such as the measure
        // policy, is invalidated.
        remeasureRequesterState.value = !remeasureRequesterState.value
        // Marks the set dirty so the next measure pass applies it again instead of keeping the
        // last result.
        constraintSet.knownDirty = true
    }
}
