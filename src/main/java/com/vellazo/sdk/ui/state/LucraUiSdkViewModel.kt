/*
 * Holds the state behind the SDK's UI host. It picks the first screen, tracks the signed-in user,
 * network status, warning level and configuration errors, and queues earned rewards for the
 * claim-prize sheet. On creation it reads the requested flow from the saved state and launches
 * coroutines in viewModelScope. One waits for SDK initialization and then follows the sign-in
 * state; the others collect the network, warning, current-user, configuration and
 * Trackman-requirement flows. Navigation requests go through consumeNavigationEvent, which lets
 * the host intercept them and otherwise works out whether sign-in is needed. When Trackman linking
 * is required, the target is stored as a pending StartingDestination, the Trackman screen is
 * shown, and onTrackmanCompleted later resumes at the stored target.
 */
package com.vellazo.sdk.ui.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.HowNaughtyIsUser
import com.vellazo.LucraNavigationDestination
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.VerificationStatus
import com.vellazo.achievements.navigation.AchievementsDestination
import com.vellazo.add_funds_flow.navigation.AddFundsDestination
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.ErrorEntity
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.create_recreational_game_flow.creator_flow.navigation.CreateRecreationalGameDestination
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.data.common.SdkInitializationState
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.data.util.app_version.AppWarningMonitor
import com.vellazo.data.util.network.NetworkMonitor
import com.vellazo.demographic_form.navigation.DemographicFormDestination
import com.vellazo.featured_games_flow.navigation.FeaturedGamesDestination
import com.vellazo.home_landing.navigation.ContactUsDestination
import com.vellazo.home_landing.navigation.HomeDestination
import com.vellazo.logger.LucraLogger
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.login_flow.onboarded_already.navigation.OnboardedAlreadyDestination
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import com.vellazo.matchup_details_navigation.navigation.MatchupDetailsNavigationDestination
import com.vellazo.minigame.navigation.MiniGameDestination
import com.vellazo.minigame_matchup_details.navigation.MinigameMatchupDetailsDestination
import com.vellazo.minigames_home.navigation.MinigameGameModeDestination
import com.vellazo.minigames_home.navigation.MinigamesHomeDestination
import com.vellazo.minigames_profile.navigation.MinigamesProfileDestination
import com.vellazo.minigames_profile.navigation.MinigamesProfileMatchupsDestination
import com.vellazo.minigames_rewards.navigation.MinigamesClaimedRewardsDestination
import com.vellazo.minigames_rewards.navigation.MinigamesRewardsDestination
import com.vellazo.my_contests.navigation.MyContestsDestination
import com.vellazo.recreational_game_detail.navigation.RecreationalGameDetailDestination
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.sdk.core.trackman.TrackmanLinkingService
import com.vellazo.sdk.core.ui.LucraUiProvider
import com.vellazo.sdk.core.user.UserService
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetItem
import com.vellazo.sdk.ui.components.reward_sheet.toClaimPrizeSheetItem
import com.vellazo.sdk.ui.feature.profile.navigation.SdkProfileDestination
import com.vellazo.sdk.ui.feature.responsible_gaming.navigation.ResponsibleGamingFormDestination
import com.vellazo.tournament_details.TournamentDetailsDestination
import com.vellazo.trackman.navigation.TrackmanLinkingDestination
import com.vellazo.transaction_history.navigation.TransactionHistoryDestination
import com.vellazo.wallet.navigation.WalletDestination
import com.vellazo.withdraw_funds_flow.navigation.WithdrawFundsDestination
import com.notification.navigation.NotificationDestination
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.PoolTournamentListDestination

/**
 * Every dependency is supplied by Factory from the SDK graph. Property initializers run before the
 * init block, so a missing flow argument throws from checkNotNull before any coroutine is
 * launched.
 */
class LucraUiSdkViewModel(
    savedStateHandle: SavedStateHandle,
    private val authManager: AuthManager,
    private val networkMonitor: NetworkMonitor,
    private val appWarningMonitor: AppWarningMonitor,
    private val sdkInitializationState: SdkInitializationState,
    internal val tournamentRepository: TournamentRepository,
    internal val achievementRepository: AchievementRepository,
    private val userRepository: UserRepository,
    internal val userService: UserService,
    internal val configurationRepository: ConfigurationRepository,
    private val featuredFlagRepository: FeatureFlagRepository,
    private val trackmanLinkingService: TrackmanLinkingService,
    private val logger: LucraLogger,
) : ViewModel() {

    /**
     * The [LucraUiProvider.LucraFlow] that the host app requested when it launched this SDK.
     * Also consulted during navigation to decide whether a destination needs the user signed in.
     */
    internal var requestedLucraFlowEntry: LucraUiProvider.LucraFlow =
        checkNotNull(savedStateHandle.get<LucraUiProvider.LucraFlow>(LUCRA_SDK_ROOT_FLOW_ARG)) {
            "LucraUiSdkViewModel requires a LucraFlow to be passed in the saved state handle. LucraUiSdkViewModel = lucraViewModel(" +
                "\n        defaultArgs = bundleOf().apply {" +
                "\n            putSerializable(LUCRA_SDK_ROOT_FLOW_ARG, requestedLucraFlow)" +
                "\n        }" +
                "\n    ) "
        }

    // Stashed pre-auth PhoneNumberSignIn context so postSignInDestination() can replay it. Cleared on consume.
    internal var midFlowPopupToAfterSignIn: StartingDestination.PopupTo? = null

    /**
     * Where navigation resumes once Trackman linking finishes. launchTrackmanGate sets it,
     * clearTrackmanState nulls it, and continueAfterTrackman reads it. When it is null,
     * continueAfterTrackman falls back to the start of the requested flow.
     */
    private var pendingDestinationAfterTrackman: StartingDestination? = null

    /**
     * Starts as Loading. In this class it becomes Success in two places: when
     * continueToDestination publishes a ResetStack, and when navigateToTrackmanDestination
     * publishes the Trackman screen as the new root.
     */
    var startingDestinationAndRouteAsync: MutableStateFlow<Async<StartingDestination.ResetStack>> =
        MutableStateFlow(Loading())
        /**
         * Only code inside this class can replace the flow object, but any holder of it can still
         * assign its value.
         */
        private set

    internal var hasSetStartingDestination = false

    /**
     * Current user of the app, or null while signed out.
     */
    internal var currentUser by mutableStateOf<LucraUser?>(null)

    /**
     * Set back to false on exit, at the start of navigateAfterSignIn, and whenever
     * continueToDestination publishes a new ResetStack. Nothing in this class sets it to true.
     */
    var hasResetInitialGraph by mutableStateOf(false)

    // Global observable state for the user's Naughtiness and network/health
    var naughtyState by mutableStateOf<HowNaughtyIsUser>(HowNaughtyIsUser.Nice)
        /**
         * Defaults to Nice until the warning monitor's collector writes a value. The internal
         * setter keeps writes inside the module.
         */
        internal set
    var networkAvailable by mutableStateOf(true)
        /**
         * Optimistically true until the network monitor reports otherwise.
         */
        internal set
    var globalError by mutableStateOf<ErrorEntity?>(null)
        /**
         * Null means no global error. A failed first configuration load is turned into this error
         * by the configuration collector.
         */
        internal set
    var userVerificationState: MutableStateFlow<VerificationStatus> =
        MutableStateFlow(VerificationStatus.Verified)
        /**
         * Defaults to Verified, so screens treat the user as verified until the current-user
         * collector publishes a real status.
         */
        protected set

    /**
     * Guards markRewardsAsViewed against duplicate requests; reset whenever a fresh rewards list arrives.
     */
    internal var rewardsViewedInFlightOrDone = false

    /**
     * Earned rewards (tournament prizes + completed achievements) queued for the global
     * claim-prize sheet card.
     */
    internal var claimPrizeSheetItems: List<ClaimPrizeSheetItem> by mutableStateOf(emptyList())

    /**
     * Has no replay and one extra buffer slot. An emit with no subscriber is dropped rather than
     * queued, and while subscribers are present a single pending signal can be buffered without
     * suspending the emitter.
     */
    internal val _trackmanLinkingRequired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val trackmanLinkingRequired: SharedFlow<Unit> = _trackmanLinkingRequired.asSharedFlow()

    /**
     * Each call only launches a coroutine and returns, so the order here is launch order, not
     * completion order. The starting-destination coroutine immediately suspends until SDK
     * initialization succeeds, while the other collectors begin at once.
     */
    init {
        getStartingDestination()
        startMonitoringNetworkAndUserState()
        startMonitoringConfiguration()
        startObservingTrackmanLinking()
    }

    /**
     * Asks the monitor to start its checks again, for example from a retry button shown while
     * networkAvailable is false.
     */
    fun retryNetworkState() {
        networkMonitor.restart()
    }

    /**
     * Together with onPause, this tells the monitor whether the host screen is in the foreground.
     */
    fun onResume() {
        networkMonitor.setResumed(true)
    }

    fun onPause() {
        networkMonitor.setResumed(false)
    }

    /**
     * Runs three independent collectors, one per source. Each collector class is handed this
     * ViewModel so it can write the matching state property.
     */
    private fun startMonitoringNetworkAndUserState() {
        viewModelScope.launch {
            appWarningMonitor.howNaughtyIsUserState.collect(NaughtyStateCollector(this@LucraUiSdkViewModel))
        }

        viewModelScope.launch {
            networkMonitor.isOnline().collect(NetworkAvailabilityCollector(this@LucraUiSdkViewModel))
        }
        // currentUser has several writers: this collector, setCurrentUser and onTrackmanCompleted.
        // The last write wins. The collector also publishes the user's verification status.
        viewModelScope.launch {
            // Receives the user flow for the ViewModel's whole lifetime.
            userService.currentUserFlow.collect(CurrentUserCollector(this@LucraUiSdkViewModel))
        }
    }

    private fun startMonitoringConfiguration() {
        viewModelScope.launch {
            // Keeps the configuration flow active for the ViewModel's lifetime and turns a failed
            // first load into the global error.
            configurationRepository.latestConfigurationAsync.collect(ConfigurationCollector(this@LucraUiSdkViewModel))
        }
    }

    /**
     * Waits for SDK initialization, then follows the sign-in state to pick the starting destination.
     */
    private fun getStartingDestination(): Job {
        // The returned Job lets a caller cancel the whole wait-then-collect sequence. Cancelling
        // the ViewModel scope cancels it as well.
        return viewModelScope.launch {
            // Auth emissions are not read until initialization has succeeded. Without this wait, a
            // destination could be chosen before the SDK is ready.
            waitForInitialization()
            // Each auth emission goes to the collector, which picks the starting destination once
            // and clears the user state on sign-out.
            authManager.isSignedIn().collect(LucraUiSdkViewModelStartingDestinationCollector(this@LucraUiSdkViewModel))
        }
    }

    /**
     * Suspends the caller only; the rest of init has already run.
     */
    private suspend fun waitForInitialization() {
        sdkInitializationState.awaitSuccessfulInitialization()
    }

    /**
     * Exits without signing out when the sign-in state is Success(true), or when no context is
     * given. Any other state with a context, such as Loading, Fail or Success(false), first signs
     * out and exits only once the sign-out flow reports complete.
     */
    fun onExitRequested(context: Context? = null) {
        val signedInState = authManager.isSignedIn().value
        // Calling signedInState() reads the value held by the Async. Async.isSuccessful is checked
        // first, so the value is read only from a successful state.
        if (!(Async.isSuccessful(signedInState) && signedInState() == true) && context != null) {
            authManager
                .signOut(context, true, false)
                .onEach {
                    // Emissions before completion are ignored, so the host is notified only after
                    // sign-out has finished.
                    if (it.complete) {
                        hasResetInitialGraph = false
                        LucraClient().onLucraExit(requestedLucraFlowEntry)
                    }
                }.launchIn(viewModelScope)
        } else {
            hasResetInitialGraph = false
            // The host is told which flow it had requested, so it can tell which SDK entry point
            // ended.
            LucraClient().onLucraExit(requestedLucraFlowEntry)
        }
    }

    /**
     * Clears any pending Trackman gate, then exits the SDK.
     */
    fun onTrackmanExitRequested(context: Context? = null) {
        // The gate is cleared before leaving, so a stored resume target cannot be replayed on a
        // later entry into the SDK.
        clearTrackmanState()
        onExitRequested(context)
    }

    /**
     * Handles a navigation request to [lucraNavigationDestination]. The host may intercept it first;
     * otherwise it decides whether the user has to sign in before navigating.
     */
    fun consumeNavigationEvent(
        sdkState: LucraUiSdkState,
        lucraNavigationDestination: LucraNavigationDestination,
        route: String?,
    ) {
        // Asks the host first. When the host takes the destination, the SDK does nothing further
        // with it.
        val shouldInterceptDestination =
            LucraClient().onInterceptDestination(lucraNavigationDestination, route)
        if (shouldInterceptDestination) {
            // No current destination means the SDK has nothing on screen, so exiting prevents an
            // empty host from staying open.
            if (sdkState.navController.currentDestination == null) {
                onExitRequested()
            }
            return
        }
        // Auth is required only when no user is set. Once currentUser is non-null, requiresAuth is
        // false for every destination.
        val userIsUnAuthed = currentUser == null
        val incomingFlowExplicitlyRequiresAuth = requestedLucraFlowEntry.requiresAuth
        // Destinations without a matching flow count as not requiring auth.
        val incomingDestinationRequiresAuth = lucraNavigationDestination.asLucraFlow?.requiresAuth ?: false
        val signInDestinationTargeted = lucraNavigationDestination is PhoneNumberSignInDestination
        // Example: with currentUser null and the target PhoneNumberSignInDestination, requiresAuth
        // is true whatever the flows' requiresAuth flags are, so handleNavigationEvent receives
        // isUserLoggedIn = false.
        val requiresAuth = userIsUnAuthed && (incomingFlowExplicitlyRequiresAuth || incomingDestinationRequiresAuth || signInDestinationTargeted)
        viewModelScope.launch {
            // handleNavigationEvent is launched in viewModelScope, so it may suspend, and it is
            // cancelled if the ViewModel is cleared.
            sdkState.handleNavigationEvent(
                isUserLoggedIn = !requiresAuth,
                viewModel = this@LucraUiSdkViewModel,
                lucraNavigationDestination = lucraNavigationDestination,
                route = route,
            )
        }
    }

    /**
     * Routes to the next destination once sign-in completes, applying the Trackman gate when needed.
     */
    fun navigateAfterSignIn(sdkState: LucraUiSdkState) {
        viewModelScope.launch {
            // Reset before any branch, including the Login exit path.
            hasResetInitialGraph = false
            // A Login-only entry has no further destination, so finishing sign-in ends the SDK
            // session.
            if (requestedLucraFlowEntry == LucraUiProvider.LucraFlow.Login) {
                onExitRequested()
                return@launch
            }

            // Read before the Trackman check, so a stashed PhoneNumberSignIn context is consumed
            // exactly once, whether it goes straight to navigation or into the Trackman gate.
            val destination = postSignInDestination()
            // Fresh user data is requested because the sign-in that just happened may have changed
            // the linking requirement.
            if (shouldRequireTrackmanLinking(useFreshUser = true)) {
                // The gate must be stored before the Trackman screen is shown, so that
                // onTrackmanCompleted can find where to resume.
                launchTrackmanGate(destination)
                navigateToTrackmanDestination(sdkState, destination)
            } else {
                continueToDestination(sdkState, destination)
            }
        }
    }

    /**
     * Stores the linked user, clears the Trackman gate and resumes navigation.
     */
    fun onTrackmanCompleted(sdkState: LucraUiSdkState, linkedUser: LucraUser) {
        // This write wins over the current-user collector until that collector's next emission.
        currentUser = linkedUser
        continueAfterTrackman(sdkState)
    }

    /**
     * Resolves post-sign-in starting destination with the Trackman gate applied.
     */
    internal suspend fun resolveSignedInStartingDestination(): StartingDestination.ResetStack {
        // A Login entry for an already signed-in user starts at OnboardedAlreadyDestination
        // instead of showing the phone sign-in screen again.
        val requestedDestination =
            if (requestedLucraFlowEntry == LucraUiProvider.LucraFlow.Login) {
                StartingDestination.ResetStack(OnboardedAlreadyDestination)
            } else {
                getToStartingDestination(requestedLucraFlowEntry)
            }
        // When linking is required, the requested destination is kept as the pending target and
        // Trackman becomes the root. Otherwise the requested destination is returned unchanged.
        return if (shouldRequireTrackmanLinking(useFreshUser = true)) {
            launchTrackmanGate(requestedDestination)
            StartingDestination.ResetStack(TrackmanLinkingDestination)
        } else {
            requestedDestination
        }
    }

    private fun startObservingTrackmanLinking() {
        viewModelScope.launch {
            // drop(1) skips the first emission, so only later changes act. Each change re-checks
            // the requirement with the default cached user data instead of using the emitted
            // value.
            trackmanLinkingService.observeRequiresLinking().drop(1).collect { _ ->
                if (!shouldRequireTrackmanLinking()) {
                    // The requirement went away, so any stored resume target is discarded.
                    clearTrackmanState()
                } else {
                    // Signals subscribers, which are expected to call navigateToTrackmanLinking.
                    // With no subscriber, the signal is dropped.
                    _trackmanLinkingRequired.emit(Unit)
                }
            }
        }
    }

    /**
     * Pushes [TrackmanLinkingDestination] onto the back stack, remembering the current route so
     * navigation can resume there afterwards. Does nothing when already on that destination.
     */
    fun navigateToTrackmanLinking(sdkState: LucraUiSdkState) {
        // Null when the back stack is empty.
        val currentRoute = sdkState.navController.currentDestination?.route
        // Prevents pushing a second Trackman screen and overwriting the stored resume target.
        if (currentRoute == TrackmanLinkingDestination.route) return
        // Without a current destination, resume at the requested flow's start.
        val fallbackRoute = currentRoute
            ?: getToStartingDestination(requestedLucraFlowEntry).destination.route
        // Has neither destination nor route, so after linking, continueToDestination pops back to
        // fallbackRoute and navigates no further, leaving that screen on top.
        val resumeAt = StartingDestination.PopupTo(popupToRoute = fallbackRoute)
        launchTrackmanGate(resumeAt)
        // Pushed on top of the existing stack rather than replacing it.
        sdkState.navigate(TrackmanLinkingDestination, null)
    }

    internal fun launchTrackmanGate(pendingDestination: StartingDestination) {
        // Overwrites any earlier pending target; only the latest one survives.
        pendingDestinationAfterTrackman = pendingDestination
    }

    /**
     * The default of false leaves the freshness choice to the service; the post-sign-in paths pass
     * true.
     */
    internal suspend fun shouldRequireTrackmanLinking(
        useFreshUser: Boolean = false,
    ): Boolean = trackmanLinkingService.shouldRequireLinking(useFreshUser)

    private fun navigateToTrackmanDestination(
        sdkState: LucraUiSdkState,
        pendingDestination: StartingDestination,
    ) {
        // The branch is chosen by how the pending destination will later resume.
        when (pendingDestination) {
            is StartingDestination.ResetStack -> {
                // A ResetStack target means the stack is being rebuilt, so Trackman becomes the
                // new root. The real target stays in pendingDestinationAfterTrackman.
                startingDestinationAndRouteAsync.value =
                    Success(StartingDestination.ResetStack(TrackmanLinkingDestination))
            }

            is StartingDestination.PopupTo -> {
                // Non-inclusive, so the route to return to stays on the stack beneath the Trackman
                // screen.
                sdkState.navController.popBackStack(
                    route = pendingDestination.popupToRoute,
                    inclusive = false,
                )
                // Trackman is pushed only after the pop, so it sits directly above popupToRoute.
                sdkState.navigate(TrackmanLinkingDestination, null)
            }
        }
    }

    private fun continueAfterTrackman(sdkState: LucraUiSdkState) {
        // Falls back to the requested flow's start when no gate was stored, for example after
        // clearTrackmanState ran.
        val pendingDestination = pendingDestinationAfterTrackman
            ?: getToStartingDestination(requestedLucraFlowEntry)
        // Cleared before navigating, so a later linking trigger cannot reuse this target.
        clearTrackmanState()
        continueToDestination(sdkState, pendingDestination)
    }

    private fun continueToDestination(
        sdkState: LucraUiSdkState,
        pendingDestination: StartingDestination,
    ) {
        // ResetStack publishes a new root through the state flow. PopupTo manipulates the existing
        // navController directly.
        when (pendingDestination) {
            is StartingDestination.ResetStack -> {
                // Reset so the host treats the newly published ResetStack as a graph it has not
                // yet applied.
                hasResetInitialGraph = false
                startingDestinationAndRouteAsync.value = Success(pendingDestination)
            }

            is StartingDestination.PopupTo -> {
                // Non-inclusive: popupToRoute stays and becomes the top of the stack.
                sdkState.navController.popBackStack(
                    route = pendingDestination.popupToRoute,
                    inclusive = false,
                )
                // An explicit route wins over the destination's own route. When both are null, the
                // pop alone is the whole navigation.
                val navigationRoute = pendingDestination.route
                    ?: pendingDestination.destination?.route
                if (navigationRoute != null) {
                    // Navigates by route string, so any arguments must already be encoded in it.
                    sdkState.navController.navigate(navigationRoute)
                }
                // Only this branch clears the stash; a ResetStack target leaves it as it was.
                midFlowPopupToAfterSignIn = null
            }
        }
    }

    private fun postSignInDestination(): StartingDestination {
        // Returns the stashed PopupTo once and clears it. Later calls fall back to the requested
        // flow's start.
        return midFlowPopupToAfterSignIn?.also { midFlowPopupToAfterSignIn = null }
            ?: getToStartingDestination(requestedLucraFlowEntry)
    }

    internal fun clearTrackmanState() {
        // Only the resume target is cleared; the linking requirement itself is owned by
        // trackmanLinkingService.
        pendingDestinationAfterTrackman = null
    }

    /**
     * Maps a [LucraNavigationDestination] to its corresponding [LucraUiProvider.LucraFlow].
     * Returns null for destinations without a matching flow.
     */
    private val LucraNavigationDestination.asLucraFlow: LucraUiProvider.LucraFlow?
        get() = when (this) {
            is AchievementsDestination -> LucraUiProvider.LucraFlow.Achievements
            is MiniGameDestination -> LucraUiProvider.LucraFlow.MiniGame("", LucraMiniGameMode.Practice)
            is AddFundsDestination -> LucraUiProvider.LucraFlow.AddFunds
            is WithdrawFundsDestination -> LucraUiProvider.LucraFlow.WithdrawFunds
            is WalletDestination -> LucraUiProvider.LucraFlow.Wallet
            is ChooseTeamOrPlayerDestination -> LucraUiProvider.LucraFlow.CreateSportsMatchup
            is SdkProfileDestination -> LucraUiProvider.LucraFlow.Profile
            is DemographicFormDestination -> LucraUiProvider.LucraFlow.DemographicForm
            is VerifyIdentityLandingDestination -> LucraUiProvider.LucraFlow.VerifyIdentity
            is MyContestsDestination -> LucraUiProvider.LucraFlow.MyMatchup
            is HomeDestination -> LucraUiProvider.LucraFlow.PublicFeed
            is PoolTournamentListDestination -> LucraUiProvider.LucraFlow.Tournaments
            is PhoneNumberSignInDestination -> LucraUiProvider.LucraFlow.Login
            is FeaturedGamesDestination -> LucraUiProvider.LucraFlow.HomePage()
            is CreateRecreationalGameDestination -> LucraUiProvider.LucraFlow.CreateGamesMatchupById("")
            is RecreationalGameDetailDestination -> LucraUiProvider.LucraFlow.GamesMatchupDetails("")
            is TournamentDetailsDestination -> LucraUiProvider.LucraFlow.TournamentDetails("")
            is MatchupDetailsNavigationDestination -> LucraUiProvider.LucraFlow.MatchupDetails("")
            is MinigameMatchupDetailsDestination -> LucraUiProvider.LucraFlow.MinigameMatchupDetails("")
            is MinigamesProfileDestination,
            is MinigamesProfileMatchupsDestination,
            -> LucraUiProvider.LucraFlow.MinigamesProfile
            is MinigamesRewardsDestination,
            is MinigamesClaimedRewardsDestination,
            -> LucraUiProvider.LucraFlow.MinigamesRewards
            is MinigamesHomeDestination -> LucraUiProvider.LucraFlow.MinigamesHome
            is MinigameGameModeDestination -> LucraUiProvider.LucraFlow.MiniGame("", LucraMiniGameMode.Practice)
            is TransactionHistoryDestination -> LucraUiProvider.LucraFlow.TransactionHistory
            is ContactUsDestination -> LucraUiProvider.LucraFlow.CustomerSupport
            is ResponsibleGamingFormDestination -> LucraUiProvider.LucraFlow.ResponsibleGaming
            is NotificationDestination -> LucraUiProvider.LucraFlow.Notifications
            else -> null
        }

    /**
     * Returns the [StartingDestination.ResetStack] for a given [flow]
     */
    internal fun getToStartingDestination(flow: LucraUiProvider.LucraFlow): StartingDestination.ResetStack =
        when (flow) {
            is LucraUiProvider.LucraFlow.Achievements -> StartingDestination.ResetStack(
                AchievementsDestination
            )

            is LucraUiProvider.LucraFlow.AddFunds -> StartingDestination.ResetStack(
                AddFundsDestination
            )

            is LucraUiProvider.LucraFlow.WithdrawFunds -> StartingDestination.ResetStack(
                WithdrawFundsDestination
            )

            is LucraUiProvider.LucraFlow.Wallet -> StartingDestination.ResetStack(
                WalletDestination
            )

            is LucraUiProvider.LucraFlow.CreateSportsMatchup -> StartingDestination.ResetStack(
                ChooseTeamOrPlayerDestination
            )

            is LucraUiProvider.LucraFlow.Profile -> StartingDestination.ResetStack(
                SdkProfileDestination
            )

            is LucraUiProvider.LucraFlow.DemographicForm -> StartingDestination.ResetStack(
                DemographicFormDestination
            )

            is LucraUiProvider.LucraFlow.VerifyIdentity -> StartingDestination.ResetStack(
                VerifyIdentityLandingDestination,
                VerifyIdentityLandingDestination.createRoute(
                    VerificationProcedure.FullKYCVerification,
                )
            )

            is LucraUiProvider.LucraFlow.MyMatchup -> StartingDestination.ResetStack(
                MyContestsDestination
            )

            is LucraUiProvider.LucraFlow.PublicFeed -> StartingDestination.ResetStack(
                HomeDestination
            )

            is LucraUiProvider.LucraFlow.Tournaments -> StartingDestination.ResetStack(
                PoolTournamentListDestination
            )

            is LucraUiProvider.LucraFlow.Dynamic -> StartingDestination.ResetStack(
                flow.destination,
                flow.route
            )

            // Login is matched by equality rather than a type check. It maps to the phone sign-in
            // screen, which resolveSignedInStartingDestination replaces with
            // OnboardedAlreadyDestination on the signed-in path.
            LucraUiProvider.LucraFlow.Login -> StartingDestination.ResetStack(
                PhoneNumberSignInDestination
            )

            is LucraUiProvider.LucraFlow.CreateGamesMatchup -> StartingDestination.ResetStack(
                FeaturedGamesDestination,
                FeaturedGamesDestination.createRoute(locationId = flow.locationId)
            )

            is LucraUiProvider.LucraFlow.HomePage -> StartingDestination.ResetStack(
                FeaturedGamesDestination,
                FeaturedGamesDestination.createRoute(locationId = flow.locationId)
            )

            is LucraUiProvider.LucraFlow.CreateGamesMatchupById -> StartingDestination.ResetStack(
                CreateRecreationalGameDestination,
                CreateRecreationalGameDestination.createRoute(gameId = flow.gameId)
            )

            is LucraUiProvider.LucraFlow.GamesMatchupDetails -> StartingDestination.ResetStack(
                RecreationalGameDetailDestination,
                RecreationalGameDetailDestination.createRoute(matchupId = flow.matchupId)
            )

            is LucraUiProvider.LucraFlow.TournamentDetails -> StartingDestination.ResetStack(
                TournamentDetailsDestination,
                TournamentDetailsDestination.createRoute(
                    tournamentId = flow.tournamentId,
                )
            )

            is LucraUiProvider.LucraFlow.MatchupDetails -> StartingDestination.ResetStack(
                MatchupDetailsNavigationDestination,
                MatchupDetailsNavigationDestination.createRoute(matchupId = flow.matchupId)
            )

            is LucraUiProvider.LucraFlow.MinigameMatchupDetails -> StartingDestination.ResetStack(
                MinigameMatchupDetailsDestination,
                MinigameMatchupDetailsDestination.createRoute(matchupId = flow.matchupId)
            )

            // Dialog-only flows have no screen in the nav graph
            is LucraUiProvider.LucraFlow.ClaimRewards,
            is LucraUiProvider.LucraFlow.ClaimAchievementRewards,
            -> error("$flow is a dialog-only flow and has no nav graph destination")

            // Minigames flows
            is LucraUiProvider.LucraFlow.MiniGame -> StartingDestination.ResetStack(
                MiniGameDestination,
                MiniGameDestination.createRoute(flow.gameId, flow.gameMode, flow.amount, flow.matchupId, flow.handlePostNavigation),
            )
            is LucraUiProvider.LucraFlow.MinigamesRewards -> StartingDestination.ResetStack(
                MinigamesRewardsDestination,
            )
            is LucraUiProvider.LucraFlow.MinigamesProfile -> StartingDestination.ResetStack(
                MinigamesProfileDestination,
            )
            is LucraUiProvider.LucraFlow.MinigamesHome -> StartingDestination.ResetStack(
                MinigamesHomeDestination,
            )

            is LucraUiProvider.LucraFlow.TransactionHistory -> StartingDestination.ResetStack(
                TransactionHistoryDestination,
            )
            is LucraUiProvider.LucraFlow.CustomerSupport -> StartingDestination.ResetStack(
                ContactUsDestination,
            )
            is LucraUiProvider.LucraFlow.ResponsibleGaming -> StartingDestination.ResetStack(
                ResponsibleGamingFormDestination,
            )
            is LucraUiProvider.LucraFlow.Notifications -> StartingDestination.ResetStack(
                NotificationDestination,
            )

        }


    // ── Current User / Rewards ──────────────────────────────────────────────

    /**
     * Loads the latest user, then starts a continuous collector so any subsequent updates
     * are also captured.
     */
    internal suspend fun setCurrentUser() {
        // Suspends until the repository's first completed result, so callers see a settled user
        // before the collector below starts.
        currentUser = firstCompletion(userRepository.fetchLatestCurrentUserInfo())()

        // Keep the user updated with later results.
        userRepository.fetchLatestCurrentUserInfo()
            .onEach { result ->
                when (result) {
                    is Success -> currentUser = result()
                    is Fail -> { }
                    else -> { }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Example: with 2 unclaimed tournament rewards and 3 achievement rewards, one of which maps to
     * null, the sheet gets 4 items, tournament items first.
     */
    internal fun fetchEarnedRewards() {
        // Skip when the host has disabled the reward sheet.
        if (!LucraClient().isRewardSheetAllowed()) {
            return
        }
        // Minigame flows skip the rewards fetch.
        if (requestedLucraFlowEntry is LucraUiProvider.LucraFlow.MiniGame) {
            // A MiniGame entry flow never fills the sheet, whatever the host setting.
            return
        }
        viewModelScope.launch {
            // Only unclaimed and unviewed rewards are requested, so rewards already viewed do not
            // reappear in the sheet.
            firstCompletion(
                tournamentRepository.getUserCombinedRewards(
                    includeClaimed = false,
                    includeViewed = false,
                )
            ).let { result ->
                when (result) {
                    is Success -> {
                        // Reset so the freshly fetched list can be marked as viewed once more.
                        rewardsViewedInFlightOrDone = false
                        val combined = result()
                        val tournamentItems = combined.tournamentRewards.map { it.toClaimPrizeSheetItem() }
                        // mapNotNull drops achievement rewards that cannot be turned into sheet
                        // items; every tournament reward is mapped.
                        val achievementItems = combined.achievementRewards.mapNotNull { it.toClaimPrizeSheetItem() }
                        claimPrizeSheetItems = tournamentItems + achievementItems
                    }
                    is Fail -> {
                        // On failure the previous list stays as it was.
                        Timber.e(result.error, "Failed to fetch earned rewards")
                    }
                    else -> Unit
                }
            }
        }
    }

    internal fun trackAnalytic(fromPart: AnalyticParts) {
        // Forwarded unchanged to the logger.
        logger.trackFromParts(fromPart)
    }

    // ── Claim Prize Sheet actions ────────────────────────────────────────────

    /**
     * Called on dismiss: clears the queue so the next earned-rewards refresh can re-populate.
     */
    fun dismissAllEarnedRewards() {
        // Skips a redundant state write, which would otherwise notify Compose observers for no
        // change. The viewed flag is left untouched.
        if (claimPrizeSheetItems.isEmpty()) return
        claimPrizeSheetItems = emptyList()
    }

    fun markRewardsAsViewed() {
        // The flag is set before launching, so repeated calls before or after the request are
        // ignored until fetchEarnedRewards resets it.
        if (rewardsViewedInFlightOrDone) return
        rewardsViewedInFlightOrDone = true
        // The list is captured now, so the request covers exactly the items shown, even if the
        // list changes while it runs.
        val currentItems = claimPrizeSheetItems
        viewModelScope.launch { currentItems.markRewardsAsViewedRequest(this@LucraUiSdkViewModel) }
    }

    fun claimReward(rewardId: String) {
        // Finds the first item with this rewardId; an unknown id does nothing.
        val action = claimPrizeSheetItems.firstOrNull { it.prize.rewardId == rewardId }?.action ?: return
        // The request runs in viewModelScope and is cancelled with it.
        viewModelScope.launch { action.claimRewardRequest(this@LucraUiSdkViewModel) }
    }

    /**
     * CreateGamesMatchup, HomePage and MinigamesHome allow unauthenticated access only when the
     * feature gate is on. Every other flow allows it exactly when it does not require auth.
     */
    internal suspend fun unauthedAccessEnabled(flow: LucraUiProvider.LucraFlow): Boolean =
        when (flow) {
            is LucraUiProvider.LucraFlow.CreateGamesMatchup,
            is LucraUiProvider.LucraFlow.HomePage,
            is LucraUiProvider.LucraFlow.MinigamesHome,
            -> featuredFlagRepository.checkGate(Gate.UNAUTH_HOME_SCREEN_ENABLED)
            else -> !flow.requiresAuth
        }

    companion object {
        /**
         * Key under which the requested LucraFlow is read from the saved state, as a serializable
         * value.
         */
        const val LUCRA_SDK_ROOT_FLOW_ARG = "request_flow_arg"

        /**
         * Creates the factory that builds this ViewModel from the SDK graph.
         */
        fun Factory(graph: LucraSdkGraph): ViewModelProvider.Factory =
            viewModelFactory {
                // createSavedStateHandle reads the extras passed when the ViewModel is requested,
                // which is where LUCRA_SDK_ROOT_FLOW_ARG must be supplied.
                initializer {
                    // Each dependency comes from the same graph, so every ViewModel built by this
                    // factory shares the graph's instances.
                    LucraUiSdkViewModel(
                        savedStateHandle = createSavedStateHandle(),
                        authManager = graph.authManager,
                        networkMonitor = graph.networkMonitor,
                        appWarningMonitor = graph.appWarningMonitor,
                        sdkInitializationState = graph.sdkInitializationState,
                        tournamentRepository = graph.tournamentRepository,
                        achievementRepository = graph.achievementRepository,
                        userRepository = graph.userRepository,
                        userService = graph.userService,
                        configurationRepository = graph.configurationRepository,
                        featuredFlagRepository = graph.featureFlagRepository,
                        trackmanLinkingService = graph.trackmanLinkingService,
                        logger = graph.lucraLogger,
                    )
                }
            }
    }

    // ── Navigation & state ──────────────────────────────────────────────────

    /**
     * Where the SDK should navigate to: either a fresh back stack or a pop back to a route.
     */
    sealed interface StartingDestination {
        /**
         * Replaces the whole back stack with [destination], optionally using [route].
         */
        class ResetStack(
            val destination: LucraNavigationDestination,
            val route: String? = null,
        ) : StartingDestination {
            /**
             * These are plain classes rather than data classes, so equality is by reference and
             * this readable form is written by hand for logs.
             */
            override fun toString(): String = "ResetStack(destination=$destination, route=$route)"
        }

        /**
         * Pops back to [popupToRoute], then navigates to [route] or [destination] when set.
         */
        class PopupTo(
            val destination: LucraNavigationDestination? = null,

            val route: String? = null,
            val popupToRoute: String
        ) : StartingDestination {
            /**
             * Like ResetStack, compared by reference. The string lists all three fields, including
             * null ones.
             */
            override fun toString(): String =
                "PopupTo(destination=$destination, route=$route, popupToRoute=$popupToRoute)"
        }
    }
}
