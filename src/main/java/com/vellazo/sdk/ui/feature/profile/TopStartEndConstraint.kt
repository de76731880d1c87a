/*
 * Constraint block that pins a composable's top, start and end edges to its parent and leaves the
 * bottom edge free. It holds no state, so one shared object serves every caller.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.constraintlayout.compose.ConstrainScope

object TopStartEndConstraint: (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = constrainScope.parent.top,
        )
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
        )
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
        )
    }
}
