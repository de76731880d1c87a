/*
 * Renders a user's username as text, with an edit icon constrained relative to the username's
 * reference, inside a supplied ConstraintLayout scope. Each invocation writes the shared tracker
 * state, records the scope's helpers hash, resets the scope and creates fresh references, then
 * emits both children. It compares the hash afterwards and schedules onHelpersChanged after
 * composition only when the hash differs.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.vellazo.LucraUser
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white

internal class ProfileHeaderConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val user: LucraUser,
) {

    @Composable
    operator fun invoke() {
        contentTracker.value = Unit
        // Captured before reset so the final comparison can detect helper changes made by this
        // composition.
        val previousHelpersHashCode = scope.helpersHashCode
        // Reset precedes createRefs so references and helpers are rebuilt from this composition's
        // calls.
        scope.reset()
        val (usernameRef, editIconRef) = scope.createRefs()
        val usernameText = user.username
        val textStyle = H6Font()
        val textColor = onBackgroundColor(white)
        val textModifier = scope.run {
            // Unkeyed remember keeps one constraint instance across recompositions.
            Modifier.constrainAs(usernameRef, remember { LinkToParentConstraint })
        }
        Text(usernameText, textModifier, color = textColor, style = textStyle)
        val painter = painterResource(LucraIcons.editIcon)
        val tint = onBackgroundColor(white)
        val iconSizeModifier = Modifier.padding(start = 16.dp, end = 16.dp).size(12.dp)
        val editIconModifier = scope.run {
            // Keyed on usernameRef, so the constraint object is rebuilt only when that reference
            // changes.
            iconSizeModifier.constrainAs(editIconRef, remember(usernameRef) { UsernameConstraints(usernameRef) })
        }
        Icon(painter, "Edit", editIconModifier, tint)
        // Equal hashes mean helpers match the previous pass, so no callback is scheduled.
        if (scope.helpersHashCode == previousHelpersHashCode) {
            return
        }
        // Helpers changed during this composition, so the layout has to be notified.
        SideEffect(onHelpersChanged)
    }
}
