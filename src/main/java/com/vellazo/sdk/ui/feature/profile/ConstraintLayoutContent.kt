/*
 * Composes the content of a constraint layout that shows the user's username with a small edit
 * icon placed right after it. Each pass sets contentTracker, which the measure policy reads, so
 * measurement is invalidated when this content recomposes. It resets the scope, creates two
 * references and emits the Text and Icon with their constraint lambdas. It then remembers a
 * ConstraintSetSideEffect, keyed on the scope and channel instances, and runs it after
 * composition; that side effect shares the start and end states and the channel.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.vellazo.LucraUser
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white
import kotlinx.coroutines.channels.Channel

/**
 * Displays the content within the `ConstraintLayout` for the `ProfileHeaderScreen`.
 *
 * This includes an edit icon and the user's username text, positioned using constraint-based
 * layout.
 *
 * @param user The `LucraUser` object containing the user's profile information.
 */
internal class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val user: LucraUser,
) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(composer: Composer, changed: Int) {
        // The low two bits of changed equal 2 only when nothing relevant changed, so the body is
        // skipped at the else branch only when that holds and the composer is also skipping.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -74958949,
                    changed,
                    -1,
                    "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)",
                )
            }

            // Record that the content has been composed
            contentTracker.value = Unit

            // Given ConstraintSet edits from content, assume that content drives the changes
            if (compositionSource.value === CompositionSource.Unknown) {
                // Only Unknown is replaced, so a source already recorded elsewhere is kept.
                compositionSource.value = CompositionSource.Content
            }

            // Reset runs before createRefs so each pass starts from an empty scope rather than
            // adding to what the last pass declared.
            scope.reset()
            composer.startReplaceGroup(774276735)

            // The first reference goes to the Text and the second to the Icon, so swapping them
            // would swap which element is anchored to which.
            val (username, editIcon) = scope.createRefs()

            Text(
                text = user.username,
                style = H6Font(),
                color = onBackgroundColor(colorResource = white),
                modifier =
                    with(scope) {
                        // The object is the same every pass, so remember with no key computes it
                        // once.
                        Modifier.constrainAs(username, remember { LinkToParentConstraint })
                    },
            )

            Icon(
                painter = painterResource(LucraIcons.editIcon),
                contentDescription = "Edit",
                tint = onBackgroundColor(colorResource = white),
                modifier =
                    with(scope) {
                        // Padding comes before size, so the 12dp icon gets 16dp on each side, for
                        // a 44dp-wide slot. The lambda is rebuilt only when the username reference
                        // changes.
                        Modifier.padding(start = 16.dp, end = 16.dp)
                            .size(12.dp)
                            .constrainAs(editIcon, remember(username) { UsernameConstraints(username) })
                    },
            )

            composer.endReplaceGroup()
            sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
            // A changed scope or channel instance forces a new side effect; otherwise the cached
            // one is reused.
            val invalid = composer.changedInstance(scope) or composer.changedInstance(channel)
            val rememberedValue = composer.rememberedValue()
            val sideEffect =
                if (invalid || rememberedValue === Composer.Companion.Empty) {
                    val newSideEffect = ConstraintSetSideEffect(scope, start, end, channel)
                    composer.updateRememberedValue(newSideEffect)
                    newSideEffect
                } else {
                    @Suppress("UNCHECKED_CAST") (rememberedValue as Function0<Unit>)
                }
            sourceInformationMarkerEnd(composer)
            // SideEffect runs only after the composition is applied, so the scope already holds
            // the constraints declared above.
            SideEffect(sideEffect)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
