/*
 * Wraps a Compose floating action button in a classic Android View so that View-based screens can
 * embed it. The ComposeView provides the given graph to its content and turns each button action
 * into a launchFlow call with a fixed flow.
 */
package com.vellazo.sdk.ui.components.floating_action_button

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.vellazo.base_contest_list_components.floatingactionbutton.FloatingActionButtonComponent
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider

fun floatingActionButtonComponentView(
    context: Context,
    graph: LucraSdkGraph,
    launchFlow: (LucraUiProvider.LucraFlow) -> Unit,
): ComposeView {
    // The caller must attach the returned view to a window before its content composes.
    return ComposeView(context).apply {
        setContent {
            // Composables below read the SDK graph through LocalSdkDependencies rather than as a
            // parameter.
            CompositionLocalProvider(
                LocalSdkDependencies provides graph,
            ) {
                // Keying remember on launchFlow keeps these callbacks stable across recompositions
                // and rebuilds them only when a new launchFlow is passed.
                val onSportsMatchup = remember(launchFlow) {
                    { launchFlow(LucraUiProvider.LucraFlow.CreateSportsMatchup) }
                }
                // A new CreateGamesMatchup instance is built on every click.
                val onGamesMatchup = remember(launchFlow) {
                    { launchFlow(LucraUiProvider.LucraFlow.CreateGamesMatchup()) }
                }
                val onLogin = remember(launchFlow) {
                    { launchFlow(LucraUiProvider.LucraFlow.Login) }
                }

                // View model and style guide are left at their defaults
                FloatingActionButtonComponent(
                    onSportsMatchup = onSportsMatchup,
                    onGamesMatchup = onGamesMatchup,
                    onLogin = onLogin,
                )
            }
        }
    }
}
