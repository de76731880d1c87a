/*
 * Hosts the SDK's Compose UI for one requested flow, with its screen view model and a
 * terms-of-service view model. Three effects launched once per composition collect view-model
 * flows (starting destination, user verification, linking requirement) and pass each value to a
 * handler that receives the shared app state and its nav controller. Unless the view model's
 * naughtyState is Nice, it draws the themed Scaffold, nav host and terms dialog. Overlays for
 * global errors, lost network and unclaimed prizes are composed after that, whichever branch is
 * taken. Almost every close action calls onExitRequested.
 */
package com.vellazo.sdk.ui.state

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import com.vellazo.HowNaughtyIsUser
import com.vellazo.common.ErrorEntity
import com.vellazo.core.designsystem.component.OnLifecycleEvent
import com.vellazo.core.designsystem.component.dialog.ApiErrorDialog
import com.vellazo.core.designsystem.component.network.NoNetworkOverlay
import com.vellazo.core.designsystem.component.tournament.ClaimPrizeBottomSheet
import com.vellazo.core.designsystem.component.warnings.ErrorOverlay
import com.vellazo.core.designsystem.theme.LocalHideCloseButton
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.screens.NaughtyUserOverlaySDK
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider
import com.vellazo.sdk.ui.components.terms_and_conditions.TermsAndConditionsDialog
import com.vellazo.sdk.ui.components.terms_and_conditions.TermsAndConditionsViewModel
import com.vellazo.sdk.ui.components.terms_and_conditions.TosUiState
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

/**
 * Lays out the SDK root for requestedLucraFlow. The view model is keyed by the flow's toString(),
 * so each flow gets its own instance in the current store owner. The requested flow goes into the
 * default-arguments bundle under DEFAULT_ARGS_KEY, on top of the owner's default extras or
 * CreationExtras.Empty. This throws if no ViewModelStoreOwner is provided, or if
 * LocalSdkDependencies is not a LucraSdkGraph.
 */
@Composable
internal fun LucraUiSdkApp(
    requestedLucraFlow: LucraUiProvider.LucraFlow,
    viewModel: LucraUiSdkViewModel = viewModel(
        key = requestedLucraFlow.toString(),
        factory = LucraUiSdkViewModel.Factory(LocalSdkDependencies.current as LucraSdkGraph),
        extras = MutableCreationExtras((LocalViewModelStoreOwner.current!! as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty).apply {
            set(DEFAULT_ARGS_KEY, bundleOf().apply {
                // The flow is stored as a Serializable under LUCRA_SDK_ROOT_FLOW_ARG, so the view
                // model can only read it if its factory looks up DEFAULT_ARGS_KEY in the extras.
                putSerializable(LucraUiSdkViewModel.LUCRA_SDK_ROOT_FLOW_ARG, requestedLucraFlow)
            })
        }
    ),
    tosViewModel: TermsAndConditionsViewModel = viewModel(
        factory = TermsAndConditionsViewModel.Factory(LocalSdkDependencies.current)
    )

) {
    // This scope is tied to this composition and is also passed to the verification handler and
    // the nav host as sdkScope, so work launched there is cancelled when LucraUiSdkApp leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // The snackbar host state is remembered so that the Scaffold, the verification handler and the
    // nav host all share one queue across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // A back press that would leave the SDK goes to onExitRequested with the current context.
    val lucraUiSdkAppState = rememberLucraUiSdkState(
        onBackPressedToExitSdk = { viewModel.onExitRequested(context) }
    )
    val tosState by tosViewModel.tosUiState.collectAsState()

    // Global Lifecycle Observer for the whole SDK
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Resume and pause are forwarded for every screen, because this observer sits at
                // the SDK root and not in any single destination.
                viewModel.onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                viewModel.onPause()
            }
            else -> {}
        }
    }

    // Reset the initial graph flag on session start, then follow the starting destination
    LaunchedEffect(Unit) {
        // The flag is cleared before collection starts, so the handler sees false on the first
        // destination it receives.
        viewModel.hasResetInitialGraph = false
        viewModel.startingDestinationAndRouteAsync
            .onEach(startingDestinationHandler(viewModel, lucraUiSdkAppState))
            .launchIn(this)
    }

    LaunchedEffect(Unit) {
        // drop(1) skips the first emitted value, so the handler reacts only to later changes and
        // not to the value present when collection begins.
        viewModel.userVerificationState
            .drop(1)
            .onEach(userVerificationHandler(coroutineScope, lucraUiSdkAppState, snackbarHostState, viewModel))
            .launchIn(this)
    }

    LaunchedEffect(Unit) {
        viewModel.trackmanLinkingRequired
            .onEach(trackmanLinkingHandler(viewModel, lucraUiSdkAppState))
            .launchIn(this)
    }

    // Any state other than Nice replaces the theme, Scaffold, nav host and terms dialog entirely.
    // The error, network and prize overlays below are still composed.
    val showNaughtyError = viewModel.naughtyState != HowNaughtyIsUser.Nice
    if (showNaughtyError) {
        NaughtyUserOverlaySDK(
            howNaughtyIsUser = viewModel.naughtyState,
            onClose = {
                viewModel.onExitRequested(context)
            }
        )
    } else {
        LucraTheme {
            Scaffold(
                snackbarHost = {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // The Box fills the screen so the host can be pinned to the top centre,
                        // not to the Scaffold's default bottom placement.
                        SnackbarHost(
                            hostState = snackbarHostState,
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(horizontal = 16.dp, vertical = 16.dp)
                        ) { snackbarData ->
                            ComposableSingletons.swipeToDismissSnackbar(snackbarData)
                        }
                    }
                },
                containerColor = backgroundColor(),
                contentColor = MaterialTheme.colorScheme.onBackground,
                contentWindowInsets = WindowInsets(0, 0, 0, 0)
            ) { managedPadding ->
                val hideCloseButton = LocalHideCloseButton.current
                // Reactive observation of the back stack combined with the raw hide request
                val navBackStackEntry by lucraUiSdkAppState.navController.currentBackStackEntryAsState()

                // Only hide the close button while on the root of this NavController
                val shouldHideCloseButton = hideCloseButton && navBackStackEntry.let {
                    // The let body ignores its argument, but reading navBackStackEntry subscribes
                    // to back-stack changes and forces a recomputation. The close button stays
                    // hidden only when a hide is requested and there is no previous entry. For
                    // example, after one navigation from the root, previousBackStackEntry is
                    // non-null, so shouldHideCloseButton becomes false.
                    lucraUiSdkAppState.navController.previousBackStackEntry == null
                }

                // Descendants see the back-stack-aware value instead of the raw request from
                // outside.
                CompositionLocalProvider(LocalHideCloseButton provides shouldHideCloseButton) {
                    // The Scaffold was given zero content insets, so only the horizontal
                    // safe-drawing insets are applied here, and vertical insets are left to the
                    // screens.
                    Row(
                        Modifier
                            .fillMaxSize()
                            .windowInsetsPadding(
                                WindowInsets.safeDrawing.only(sides = WindowInsetsSides.Horizontal)
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Keyed on the app state, the same back action is reused across
                        // recompositions and is rebuilt only if rememberLucraUiSdkState returns a
                        // new instance.
                        val navigateUp = remember(lucraUiSdkAppState) {
                            backClickAction(lucraUiSdkAppState)
                        }

                        // Navigation, sign-in completion, exit and linking callbacks all go back
                        // through the view model, which is given the app state so it can drive the
                        // nav controller.
                        LucraUiSdkNavHost(
                            lucraUiSdkAppState.navController,
                            onNavigateToDestination = { destination, route ->
                                viewModel.consumeNavigationEvent(lucraUiSdkAppState, destination, route)
                            },
                            onBackClick = navigateUp,
                            modifier = Modifier
                                .padding(managedPadding)
                                .fillMaxSize(),
                            signInPhoneCompletedNavigate = { viewModel.navigateAfterSignIn(lucraUiSdkAppState) },
                            snackbarHostState = snackbarHostState,
                            sdkScope = coroutineScope,
                            requestExitSDK = { viewModel.onExitRequested(context) },
                            onTrackmanCloseClicked = { viewModel.onTrackmanExitRequested(context) },
                            onTrackmanCompleted = { viewModel.onTrackmanCompleted(lucraUiSdkAppState, it) }
                        )
                    }
                }
            }

            // The dialog appears for every terms state except NoActionNeeded. The message is
            // non-null only in the Error state, and the loading flag is true only while Loading.
            if (tosState !is TosUiState.NoActionNeeded) {
                TermsAndConditionsDialog(
                    tosState is TosUiState.Loading,
                    (tosState as? TosUiState.Error)?.message,
                    updateTosDateAction(tosViewModel)
                )
            }
        }
    }

    // A non-null global error takes over the back press so that it exits the SDK. For error types
    // not matched below, only this back handling applies and nothing is drawn.
    viewModel.globalError?.let { error ->
        BackHandler {
            viewModel.onExitRequested(context)
        }
        when (error) {
            is ErrorEntity.ApiError.LocationBlocked,
            is ErrorEntity.Generic -> {
                // Both the CTA and the secondary close action leave the SDK, so this overlay
                // offers no way to continue.
                ErrorOverlay(
                    ctaText = error.message,
                    contentText = error.subMessage,
                    nonCtaClose = "Close",
                    onCta = { viewModel.onExitRequested(context) },
                    onMaybeLater = { viewModel.onExitRequested(context) }
                )
            }
            is ErrorEntity.ApiError.GenericError -> {
                ApiErrorDialog(
                    title = "We're experiencing issues, please try again later!",
                    message = error.message,
                    onConfirm = { viewModel.onExitRequested(context) }
                )
            }
            else -> {}
        }
    }

    // While the network is unavailable, back exits the SDK. Retry asks the view model to re-check,
    // and close exits.
    if (!viewModel.networkAvailable) {
        BackHandler {
            viewModel.onExitRequested(context)
        }
        NoNetworkOverlay(
            onRetry = { viewModel.retryNetworkState() },
            onClose = { viewModel.onExitRequested(context) }
        )
    }

    if (viewModel.claimPrizeSheetItems.isNotEmpty()) {
        // The sheet is shown while any earned items remain, and each entry contributes only its
        // prize.
        ClaimPrizeBottomSheet(
            prizes = viewModel.claimPrizeSheetItems.map { it.prize },
            onClaimNow = { prizeLink, rewardId ->
                try {
                    uriHandler.openUri(prizeLink)
                    // The reward is claimed only after openUri returns without throwing. If no
                    // handler can open the link, the reward stays unclaimed and a toast is shown
                    // instead.
                    viewModel.claimReward(rewardId)
                } catch (e: Exception) {
                    // The exception and the failing link are logged before the user sees the short
                    // message.
                    Timber.e(e, "Failed to open claim URL: $prizeLink")
                    Toast.makeText(
                        context,
                        "Couldn't open the reward link.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            },
            onMaybeLater = { viewModel.markRewardsAsViewed() },
            onDismissAll = { viewModel.dismissAllEarnedRewards() },
            onTrackEvent = { viewModel.trackAnalytic(it) }
        )
    }
}
