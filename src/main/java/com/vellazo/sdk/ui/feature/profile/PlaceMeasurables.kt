package com.vellazo.sdk.ui.feature.profile

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/**
 * Places the measured `Measurable` items within the `ConstraintLayout` according to the defined
 * constraints.
 *
 * @param measurer The `Measurer2` instance used to calculate the layout.
 * @param measurables The list of `Measurable` items to place.
 * @param placeableMap A mutable map containing `Placeable` objects associated with their
 *   `Measurable`.
 */
internal class PlaceMeasurables(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Must receive the same measurables and placeableMap that performMeasure filled, or placement
     * has nothing measured to place.
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(measurer) {
            placementScope.performLayout(
                measurables,
                placeableMap,
            )
        }
    }
}
