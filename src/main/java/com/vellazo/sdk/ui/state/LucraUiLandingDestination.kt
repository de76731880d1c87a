/*
 * Registers the landing screen in a navigation graph and draws it from the SDK initialization
 * state. The route composable collects the view model's state flow. While there is no failure, it
 * shows a plain background whose loading icon is visible only during Loading or Uninitialized. On
 * a failure, it maps the error into an InitializationErrorUi and shows the error content. The
 * error's retry flag decides whether the primary button retries through the view model or exits.
 */
package com.vellazo.sdk.ui.state

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.LucraNavigationDestination
import com.vellazo.common.Async.Companion.asFail
import com.vellazo.common.ErrorEntity
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Uninitialized
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.PoweredByLucraBanner
import com.vellazo.core.designsystem.component.animations.FadeAnimateVisibility
import com.vellazo.core.designsystem.component.warnings.ErrorContent
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import timber.log.Timber

object LucraUiLandingDestination : LucraNavigationDestination {
    override val route: String = "lucra_ui_landing_route"

    val destination: String = "lucra_ui_landing_destination"
}

/**
 * onExit is passed unchanged down to the error screen's exit buttons.
 */
internal fun NavGraphBuilder.lucraUiLandingGraph(onExit: () -> Unit) {
    composable(LucraUiLandingDestination.route) {
        LucraUiLandingRoute(onExit = onExit)
    }
}

/**
 * The default view model is built by its Factory from the SDK dependencies in the current
 * composition; viewModel() reuses an existing instance for the same owner, so the factory runs
 * only on first creation.
 */
@Composable
internal fun LucraUiLandingRoute(
    onExit: () -> Unit,
    viewModel: LucraUiLandingViewModel = viewModel(
        factory = LucraUiLandingViewModel.Factory(LocalSdkDependencies.current),
    ),
) {
    val initializationState by viewModel.initializationState.collectAsState()
    // A non-null result means the state is a failure; every other state takes the background
    // branch.
    val initializationError = initializationState.asFail()

    if (initializationError == null) {
        LucraLandingBackground(
            showLoading = initializationState is Loading || initializationState is Uninitialized,
        )
    } else {
        LucraInitializationError(
            failure = initializationError,
            onRetry = viewModel::retryInitialization,
            onExit = onExit,
        )
    }
}

@Composable
private fun LucraLandingBackground(showLoading: Boolean) {
    Box(modifier = Modifier.fillMaxSize().background(backgroundColor())) {
        FadeAnimateVisibility(modifier = Modifier.align(Alignment.Center), visible = showLoading) {
            LoadingIcon(modifier = Modifier.align(Alignment.Center))
        }
        PoweredByLucraBanner(
            modifier =
                Modifier.width(100.dp)
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter),
        )
    }
}

@Composable
private fun LucraInitializationError(failure: Fail<*>, onRetry: () -> Unit, onExit: () -> Unit) {
    // Rebuilt only when the failure or one of the callbacks changes, not on every recomposition.
    val ui = remember(failure, onRetry, onExit) { initializationErrorUi(failure, onRetry, onExit) }

    // Keyed on failure, so a given failure is logged once even if the screen recomposes many
    // times.
    LaunchedEffect(failure) {
        ui.logMessage?.let { message -> Timber.e(failure.error, message) }
    }

    ErrorContent(
        modifier =
            Modifier.fillMaxSize()
                .background(backgroundColor())
                .padding(horizontal = 24.dp, vertical = 32.dp)
                .navigationBarsPadding(),
        message = ui.message,
        supportingMessage = ui.supportingMessage,
        primaryButtonText = ui.primaryButtonText,
        onPrimaryClick = ui.onPrimaryClick,
        onBackClick = ui.onBackClick,
    )
}

private fun initializationErrorUi(
    failure: Fail<*>,
    onRetry: () -> Unit,
    onExit: () -> Unit,
): InitializationErrorUi {
    val error = failure.errorEntity
    val isRetryable = error.isRetryable()
    val baseUi =
        InitializationErrorUi(
            message = error.message,
            supportingMessage = error.subMessage,
            primaryButtonText = if (isRetryable) "Retry" else "Ok",
            onPrimaryClick = if (isRetryable) onRetry else onExit,
            onBackClick = onExit,
        )

    // Only UnauthorizedApiKey gets a log message; every other error keeps logMessage null, so
    // nothing is logged for it.
    return when (error) {
        is ErrorEntity.ApiError.UnauthorizedApiKey ->
            baseUi.copy(logMessage = "Lucra SDK initialization failed with Unauthorized Access.")
        else -> baseUi
    }
}
