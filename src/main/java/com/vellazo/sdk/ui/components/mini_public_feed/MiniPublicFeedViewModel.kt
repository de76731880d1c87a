package com.vellazo.sdk.ui.components.mini_public_feed

import android.app.Activity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.Balance
import com.vellazo.FundsCheckStatus
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.auth.AuthManager
import com.vellazo.base_contest_list_components.ContestListDialog
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.data.model.AlertData
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.SdkDependencies
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.type.OrderByEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * @property authManager dictates logged in state of the sdk
 * @property contestRepository repo for handling all things contest
 * @property [userRepository] repo for handling all things user specific
 */
public class MiniPublicFeedViewModel(
    public val userRepository: UserRepository,
    public val authManager: AuthManager,
    public val lucraLogger: LucraLogger,
    public val savedStateHandle: SavedStateHandle,
    public val eventService: EventService,
    protected val configurationRepository: ConfigurationRepository,
    protected val contestRepository: ContestRepository,
    private val deviceSecurity: DeviceSecurity,
    private val featureFlagRepository: FeatureFlagRepository,
): ViewModel() {

    public var selectedBalance: Balance by mutableStateOf(Balance.User(0.0))
        internal set

    public var userBalance: Balance by mutableStateOf(Balance.User(0.0))
        internal set

    public var currentUser: LucraUser? by mutableStateOf(null)
        internal set

    // Changed to a random value to force a recomposition
    public var onHackyRecomp: Int by mutableStateOf(0)
    public var showAcceptContestOverlay: Boolean by mutableStateOf(false)
    public var showDeclineContestDialog: Boolean by mutableStateOf(false)

    public var deviceSecurityRequired: Boolean by mutableStateOf(false)
        private set

    /**
     * This starts as Loading until a query or action sets another state.
     */
    internal val _uiState: MutableStateFlow<PublicFeedModuleUiState> = MutableStateFlow(PublicFeedModuleUiState.Loading)
    public val uiState: StateFlow<PublicFeedModuleUiState> = _uiState

    public var contestId: String? by mutableStateOf<String?>(null)
        private set
    public var playerIds: List<String> by mutableStateOf(listOf())
        private set

    /**
     * Whether or not the user is signed in
     */
    public var isUserAuthedIn: Boolean by mutableStateOf(false)
        private set

    /**
     * List of all public contests
     */
    public var allPublicContests: List<ContestListItem> by mutableStateOf(emptyList())
        internal set

    /**
     * List of all public takeEm matchups
     */
    public var takeEmMatchups: List<TakeEmMatchup> by mutableStateOf(emptyList())
        protected set

    /**
     * Houses the combined lists of all games, grouped by LucraSchedule.Status, on the public feed
     */
    public var publicFeedListItems: Map<LucraSchedule.Status, List<PublicFeedListItem>> by mutableStateOf(emptyMap())
        internal set


    /**
     * Abstracted configuration from the ConfigurationRepository
     */
    public var configuration: Configuration by mutableStateOf(Configuration())
        protected set

    internal var enableSpread: Boolean by mutableStateOf(false)
        private set

    internal var cursor: String? by mutableStateOf(null)

    internal var currentPage by mutableIntStateOf(0)

    public var allowedContestTypeConfiguration by mutableStateOf<AllowedContestTypeConfiguration>(
        AllowedContestTypeConfiguration.Both.default()
    )
        private set

    public var dialogState: ContestListDialog by mutableStateOf(
        ContestListDialog.None
    )
        internal set


    private var queryContestJob: Job? = null
    private var subContestJob: Job? = null
    private var waitingForLogin: Job? = null

    init {


        // The contestId and list of playerIds arrive through the SavedStateHandle
        // Both can be absent
        contestId = savedStateHandle.get<String>(BundleParameters.MINI_PUBLIC_FEED_CONTEST_ID_ARG)
        // A missing key becomes an empty list. A missing contestId stays null.
        playerIds =  savedStateHandle.get<List<String>>(BundleParameters.MINI_PUBLIC_FEED_PLAYER_IDS_ARG) ?: listOf()
        // filter out any blank playerIds
        playerIds = playerIds.filter { it.isNotEmpty() }

        // enableSpread stays false until the gate check returns.
        viewModelScope.launch {
            enableSpread = featureFlagRepository.checkGate(Gate.SPREADS_ENABLED)
        }

        // Null configurations are skipped. Until the first one arrives, the default
        // Configuration() is used.
        configurationRepository.getLatestConfiguration()
            .filterNotNull()
            .onEach {
                configuration = it
                // The allowed contest types are recomputed from every new configuration.
                allowedContestTypeConfiguration = AllowedContestTypeConfiguration.toAllowedContestTypeConfiguration(configuration)
            }
            .launchIn(viewModelScope)

        // Order matters here. findCurrentUser suspends until its fetch flow completes, and only
        // then does the user subscription start, the contests get queried and sign-in monitoring
        // begins.
        viewModelScope.launch {
            findCurrentUser()
            subCurrentUser()
            refreshState()
            monitorSignIn()
        }
    }

    /**
     * Forces a recomposition by changing onHackyRecomp
     */
    internal fun updateUI() {
        // The value is a random Int in 0..1000000 inclusive. Drawing the same value as before
        // leaves the state unchanged under the default structural equality, so no recomposition
        // follows in that case.
        onHackyRecomp = (0..1000000).random()
    }

    /**
     * Refreshes the state whenever the signed in state changes
     */
    private fun monitorSignIn() = viewModelScope.launch {
        // Every resolved sign-in state reloads or clears the user and reruns the full refresh,
        // which sets isUserAuthedIn.
        authManager.isSignedIn().collect(MonitorSignInCollector(this@MiniPublicFeedViewModel))

    }

    public fun clearAlert() {
        dialogState = ContestListDialog.None
    }

    public fun hideSecurityRequired() {
        deviceSecurityRequired = false
    }

    private fun subCurrentUser() {
        val subCurrentUserHandler = SubCurrentUserHandler(this)
        userRepository.getCurrentUserFlow()
            .onEach {
                subCurrentUserHandler(it)
            }
            .launchIn(viewModelScope)
    }

    internal suspend fun findCurrentUser() {
        val findCurrentUserCollector = FindCurrentUserCollector(this)
        userRepository.fetchLatestCurrentUserInfo().collect {
            // The collector loads the user and both balances.
            findCurrentUserCollector.emit(it)
            // Only Success and Fail change state; other emissions are ignored. On Fail the contest
            // list is also cleared.
            if (it is Success) {
                isUserAuthedIn = true
            }
            else if (it is Fail) {
                isUserAuthedIn = false
                allPublicContests = emptyList()
            }
        }
    }

    public suspend fun queryTakeEmMatchups(){
        this.contestRepository.queryTakeEmMatchups(playerIds).collect {
            when (it) {
                is Success -> {
                    // On Fail the previous TakeEm matchups are kept and only the error is logged.
                    takeEmMatchups = it()
                }
                is Fail -> { Timber.e(it.error, "TakeEm matchups failed network request") }
                else -> {}
            }
        }
    }

    public fun updateDeclineContestDialog(isShown: Boolean) {
        showDeclineContestDialog = isShown
    }


    public fun updateShowAcceptContestOverlay(isShown: Boolean) {
        showAcceptContestOverlay = isShown
    }


    public fun checkDeviceSecurity(activity: Activity): Boolean {
        if (!deviceSecurity.isDeviceSecured(activity)) {
            // This flag stays true until hideSecurityRequired is called.
            deviceSecurityRequired = true
            return false
        }
        return true
    }

    public fun checkAvailableFunds(atStake: Double): Boolean {
        // With no current user this returns false without setting a dialog.
        val user = currentUser ?: return false
        val result = user.checkAvailableFunds(VerificationProcedure.AgeAssuranceVerification, atStake)
        // Each blocking status sets dialogState so the UI can show the matching dialog. Only
        // SufficientFunds returns true.
        return when (result) {
            is FundsCheckStatus.IdVerificationRequired -> {
                dialogState = ContestListDialog.IdVerification(VerificationProcedure.AgeAssuranceVerification)
                false
            }
            is FundsCheckStatus.InsufficientFunds -> {
                dialogState = ContestListDialog.InsufficientFunds
                false
            }
            is FundsCheckStatus.SufficientFunds -> true
        }
    }

    public fun acceptContest(contest: TopLevelMatchupType, balance: Balance) {
        // Without a user nothing happens, and uiState is left unchanged.
        if (currentUser == null) return

        // This is set before the launch so the processing state shows before the network call
        // starts.
        _uiState.value = PublicFeedModuleUiState.ProcessingAction("Accepting matchup...")

        viewModelScope.launch {
            val reward = contest.tenantReward()!!
            val acceptContestFlow = contestRepository.acceptTvtTopLevelMatchup(contest, reward)
            // The collector shows the result alert, reloads the user, reports the acceptance and
            // ends the processing state.
            acceptContestFlow.collect(AcceptContestCollector(this@MiniPublicFeedViewModel, contest))
        }
    }

    internal fun subscribeToContests() {
        // Only one subscription runs at a time. A stale collector would keep mapping over
        // allPublicContests.
        subContestJob?.cancel()
        subContestJob = null
        subContestJob = viewModelScope.launch {
            // The ids are snapshotted when the job starts. Contests added later are not covered
            // until this is called again.
            val contestIds = allPublicContests.map { it.contest.id }
            contestRepository.subscribeTopLevelMatchupTypeContests(contestIds)
                .collect(SubscribeToContestsCollector(this@MiniPublicFeedViewModel))
        }
    }

    public fun declineContest(contest: MatchupType) {
        // With no current user, both sides of this comparison can be null and match a share that
        // has no recipient. The currentUser check below rules that case out.
        val share = contest.shares.firstOrNull { it.sentToUser?.id == currentUser?.id }
        val shareId = share?.id
        val declineContestDialog = ContestListDialog.Alert(
            AlertData("There was an error declining this matchup. Please try again.", "Ok", null)
        )

        if (shareId != null && currentUser != null) {
            viewModelScope.launch {
                contestRepository.declineContest(shareId)
                    .collect(DeclineContestCollector(this@MiniPublicFeedViewModel, declineContestDialog, contest.id))
            }
            // Returning here means the alert below is only shown when no decline request was sent.
            return
        }

        // Reached when no share was sent to the current user or there is no user. The same error
        // alert is shown without any request.
        dialogState = declineContestDialog
    }

    /**
     * Checks whether the user is authed and queries the public contests for that state
     */
    internal suspend fun refreshState() {
        // Check if user is authed or not
        val userId = userRepository.waitForUserId()
        if (userId == null) {
            isUserAuthedIn = false
            refreshUnauthedState()
        } else {
            isUserAuthedIn = true
            refreshAuthedState()
        }
    }

    /**
     * Queries public matchups and waits for the user to log in
     */
    private fun refreshUnauthedState() {
        // Immediately query contests
        queryContests()
        // Cancel any previous wait before starting a new one,
        // the wait returns only when the user has logged in
        waitingForLogin?.cancel()
        // waitForLoggedInStateAndGetId suspends until the user logs in. After that the user is
        // reloaded and refreshState runs again, this time on the authed branch. The previous wait
        // is cancelled first so only one waiter exists.
        waitingForLogin = viewModelScope.launch{
            userRepository.waitForLoggedInStateAndGetId()
            findCurrentUser()
            refreshState()
        }
    }

    /**
     * Queries public matchups for the authed state
     */
    private fun refreshAuthedState() {
        // Immediately query contests
        queryContests()
    }

    /**
     * Queries the public matchups, or the single contest when a contestId was passed in.
     * A running query is cancelled first.
     */
    internal fun queryContests() {
        // Unauthenticated queries use an empty LucraUser to build the list items. Authenticated
        // queries need the loaded currentUser.
        val user = if (isUserAuthedIn) {
            currentUser
        } else {
            LucraUser.empty()
        }

        // This happens when the user is authed but currentUser has not loaded yet. The state is
        // set to Success and no query is made.
        if (user == null) {
            _uiState.value = PublicFeedModuleUiState.Success
            return
        }

        // The earlier query is cancelled so its results cannot overwrite the list built by this
        // one.
        queryContestJob?.cancel()
        queryContestJob = null
        queryContestJob = viewModelScope.launch {
            // A non-blank contestId switches to the single-contest path. TakeEm matchups are not
            // queried in that case.
            if (!contestId.isNullOrBlank()) {
                getContest()
            } else {
                // collect suspends, so contests are only requested after the TakeEm flow has
                // completed.
                queryTakeEmMatchups()
                // Each page goes through the collector, which also builds the feed items and
                // sets Success.
                getAllActiveorFilteredContest().collect(QueryContestsCollector(this@MiniPublicFeedViewModel, user))
            }

        }
    }

    private suspend fun getContest() {
        val user = if (isUserAuthedIn) {
            currentUser
        } else {
            LucraUser.empty()
        }

        // A blank contestId never reaches this point, because queryContests only calls getContest
        // for non-blank ids.
        if (contestId == null || user == null) {
            _uiState.value = PublicFeedModuleUiState.Error("Unable to load contest")
            return
        }

        // The offset is 0, and the limit is maxContestAmount truncated to Int. This query uses the
        // stored cursor.
        contestRepository.queryMatchupTypes(
            isUserAuthedIn,
            0,
            configuration.maxContestAmount.toInt(),
            OrderByEnum.NewestToOldest,
            contestId = contestId,
            playerIds = playerIds,
            cursor = cursor
        ).collect(QueryContestsCollector(this, user))

    }

    /**
     * Makes the request to get filtered contest
     */
    private suspend fun getAllActiveorFilteredContest(): Flow<Async<Pair<String?, List<MatchupType>>>> {
        // filter out any blank playerIds
        val filteredPlayerIds = playerIds.filter { it.isNotEmpty() }

        // The cursor is always null, so every call requests the feed from its start.
        return contestRepository.queryMatchupTypes(
            isUserAuthedIn,
            0,
            configuration.maxContestAmount.toInt(),
            OrderByEnum.StartingSoonest,
            null,
            null,
            playerIds = filteredPlayerIds,
            limitsFeedItems = configuration.limitsFeedItems,
            cursor = null
        )
    }

    /**
     * Keys for the arguments passed in through the SavedStateHandle
     */
    public object BundleParameters {
        public const val MINI_PUBLIC_FEED_CONTEST_ID_ARG: String = "contestId"
        public const val MINI_PUBLIC_FEED_PLAYER_IDS_ARG: String = "playerIds"
    }

    public companion object {
        public fun Factory(deps: SdkDependencies): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // createSavedStateHandle reads the creation extras. That is where the
                    // contestId and playerIds arguments read in init come from.
                    MiniPublicFeedViewModel(
                        userRepository = deps.userRepository,
                        authManager = deps.authManager,
                        lucraLogger = deps.lucraLogger,
                        savedStateHandle = createSavedStateHandle(),
                        eventService = deps.eventService,
                        contestRepository = deps.contestRepository,
                        configurationRepository = deps.configurationRepository,
                        deviceSecurity = deps.deviceSecurity,
                        featureFlagRepository = deps.featureFlagRepository
                    )
                }
            }
        }

    }
}
