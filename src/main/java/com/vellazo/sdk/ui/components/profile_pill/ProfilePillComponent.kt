/*
 * Wraps a profile-and-money pill in an Android ComposeView so it can be embedded in view-based
 * screens. The view factory binds the SDK graph to LocalSdkDependencies, and the composable's
 * default HomeViewModel factory reads it from there.
 */
package com.vellazo.sdk.ui.components.profile_pill

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.screens.home.sdk_screen.ProfileMoneyPill
import com.vellazo.home_landing.view_models.HomeViewModel
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow

fun profilePillComponentView(
    context: Context,
    graph: LucraSdkGraph,
    launchFlow: (LucraFlow) -> Unit,
): ComposeView {
    return ComposeView(context).apply {
        setContent {
            CompositionLocalProvider(
                LocalSdkDependencies provides graph,
            ) {
                // Tapping the pill hands navigation to the host by launching the Profile flow.
                ProfilePillComponent(
                    navigateToUserInfo = {
                        launchFlow(LucraFlow.Profile)
                    },
                )
            }
        }
    }
}

@Composable
fun ProfilePillComponent(
    viewModel: HomeViewModel = viewModel(
        factory = HomeViewModel.Factory(LocalSdkDependencies.current),
    ),
    navigateToUserInfo: () -> Unit,
) {
    ProfileMoneyPill(
        styleGuide = provideStyleGuide(),
        fixedSize = viewModel.inProgressContests.isNotEmpty(),
        navigateToUserInfo = navigateToUserInfo,
        user = viewModel.currentUser,
        notificationCount = viewModel.notificationCount,
        realMoneyActionsEnabled = viewModel.allowedContestTypeConfiguration.isFTPOnly().not() && viewModel.realMoneyActionsEnabled,
    )
}
