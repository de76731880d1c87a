package com.vellazo.sdk.ui.feature.profile

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * Captures the constraints currently defined in the `ConstraintLayoutScope` as a
 * `RawConstraintSet`.
 *
 * @param scope The `ConstraintLayoutScope` responsible for defining layout constraints.
 * @param channel A `Channel` that receives each newly generated `RawConstraintSet`.
 * @param start A state holding the start `RawConstraintSet`.
 * @param end A state holding the end `RawConstraintSet`.
 */
internal class ConstraintSetSideEffect(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : Function0<Unit> {
    /**
     * Generates a `RawConstraintSet` and either sends it on or initializes the constraint set
     * state.
     *
     * If both `start` and `end` constraint sets are present, the `RawConstraintSet` is sent to the
     * `channel`. Otherwise, the `start` and `end` constraint sets are initialized with it.
     */
    override fun invoke() {
        // The new set is built from a clone of the scope's container object rather than from the
        // container itself.
        val newConstraintSet = RawConstraintSet(scope.containerObject.clone())
        val startConstraintSetValue = start.value
        val endConstraintSetValue = end.value
        // Only the first composition, while either state is still null, seeds the states. Every
        // later composition sends its set to the channel instead.
        if (startConstraintSetValue != null && endConstraintSetValue != null) {
            // trySend never suspends. Its result is ignored, so a set is dropped if the channel
            // cannot take it.
            channel.trySend(newConstraintSet)
        } else {
            start.value = newConstraintSet
            // Reads start back after writing it, so start and end hold the very same instance.
            end.value = start.value
        }
    }
}
