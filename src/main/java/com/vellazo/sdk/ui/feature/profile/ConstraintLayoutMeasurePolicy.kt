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
 * Defines the measurement and layout logic for the `ProfileHeaderScreen`'s `ConstraintLayout`.
 *
 * This custom `MeasurePolicy` manages the measurement and placement of UI elements within the
 * layout, ensuring that the edit icon and username text are correctly positioned according to the
 * provided constraints.
 *
 * @param contentTracker A state read during measurement so that content changes are tracked.
 * @param measurer The `Measurer2` instance responsible for performing the layout calculations.
 * @param constraintSet The set of layout constraints applied to the content.
 * @param optimizationLevel The optimization level for the constraint solver.
 * @param remeasureRequesterState A mutable state holding a boolean used to trigger re-measurement.
 */
internal class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // A fresh map for every measure pass keeps placeables from an earlier pass from being
        // reused.
        val placeableMap = mutableMapOf<Measurable, Placeable>()

        // Track any direct or lambda-phase dependencies
        contentTracker.value

        // performMeasure solves the constraints and fills placeableMap as it measures each child.
        // The returned size is the layout's own size.
        val layoutSize =
            measurer.performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                placeableMap,
                optimizationLevel,
            )

        // Read so that a remeasure request invalidates this measurement
        remeasureRequesterState.value

        // The placement block runs later, in the placement phase. It reuses this pass's map
        // instead of measuring again.
        return layout(
            width = layoutSize.width,
            height = layoutSize.height,
            placementBlock = PlaceMeasurables(measurer, measurables, placeableMap),
        )
    }
}

/**
 * Measures and places children through the shared measurer. It reads two states so that either one
 * triggers a new measure.
 */
internal class InlinePlacementMeasurePolicy(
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
            with(measurer) { performLayout(measurables, placeableMap) }
        }
    }
}
