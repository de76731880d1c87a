package com.vellazo.sdk.ui.feature.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

/**
 * Measures and places children through the shared measurer. It reads two states so that either one
 * triggers a new measure.
 */
internal class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Any?>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // A linked map keeps the measurables in insertion order, and performLayout later places
        // from this same map.
        val placeableMap = linkedMapOf<Measurable, Placeable>()

        contentTracker.value // invalidation tracking, to recompose when content changes

        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeableMap,
            optimizationLevel,
        )

        // read so that a remeasure request invalidates this measurement
        remeasureRequesterState.value

        // The size comes from performMeasure, and placement reuses the placeables stored during
        // measure.
        return layout(layoutSize.width, layoutSize.height) {
            measurer.performLayout(this, measurables, placeableMap)
        }
    }
}
