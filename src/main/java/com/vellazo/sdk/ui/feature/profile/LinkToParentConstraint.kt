package com.vellazo.sdk.ui.feature.profile

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Defines the constraints for positioning the `Text` composable in `ProfileHeaderScreen`.
 *
 * This constraints will be linked to the parent's `start`, `end`, and `top` edges, ensuring that
 * `Text` is horizontally aligned to the parent's start and end, and vertically aligned to the top.
 */
internal object LinkToParentConstraint : Function1<ConstrainScope, Unit> {
    /**
     * No bottom link is made, so the vertical position comes from the top edge alone. Linking both
     * start and end centers the text between the parent's edges.
     */
    override fun invoke(constraint: ConstrainScope) {
        constraint.start.linkTo(constraint.parent.start)
        constraint.end.linkTo(constraint.parent.end)
        constraint.top.linkTo(constraint.parent.top)
    }
}
