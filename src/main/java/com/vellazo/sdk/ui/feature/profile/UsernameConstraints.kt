package com.vellazo.sdk.ui.feature.profile

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Defines the constraints for positioning an icon in the `ProfileHeaderScreen`.
 *
 * This constraints will be linked to the specified `username` element, ensuring that the icon is
 * vertically aligned with the top and bottom of `username` and positioned immediately to the end of
 * `username`.
 *
 * @param username A reference to the username element to which this icon should be aligned.
 */
internal class UsernameConstraints(private val username: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    /**
     * Linking both top and bottom centers the icon vertically on the username. The start link
     * places it right after the text's end, and any gap comes from the icon's own padding.
     */
    override fun invoke(constraint: ConstrainScope) {
        constraint.top.linkTo(username.top)
        constraint.bottom.linkTo(username.bottom)
        constraint.start.linkTo(username.end)
    }
}
