/*
 * Backs the profile landing screen. On creation it starts collectors for the current user,
 * notification count, matchups, configuration, achievements, feature gates and demographic
 * properties, and publishes their results as Compose snapshot state and StateFlows for the UI.
 * User actions change the stat category or matchup selection, page in more matchups, upload a
 * cropped profile image, and validate and submit a new username. Matchup state is shared:
 * profileMatchupsStateFlow holds the loaded sections, the selected type and status index into
 * them, and loadMoreMatchups writes merged pages back into that flow. Stat summaries load when
 * selectedStatsStateFlow changes, and fetchStatsSummaryFor reloads them for another time period
 * only after a first load has succeeded.
 */
package com.vellazo.sdk.ui.feature.profile

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.DemographicUserProperties
import com.vellazo.LucraUser
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.core.designsystem.component.CroppedImageInfo
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.UserStatsRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.reward.RewardService
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups
import com.vellazo.profile.screens.ui_states.ProfileLandingUserInfoIUiState
import com.vellazo.profile.screens.ui_states.SelectedStatState
import com.vellazo.profile.screens.ui_states.TopGamesStatSummaryUiState
import com.vellazo.profile.screens.ui_states.TopOpponentStatSummaryUiState
import com.vellazo.profile.screens.ui_states.TopPlayerStatSummaryUiState
import com.vellazo.stats.UserStatTimePeriod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

import timber.log.Timber

/**
 * Every dependency is passed in by the companion Factory, which takes each one from
 * SdkDependencies.
 */
class SdkProfileLandingViewModel(
    private val userRepository: UserRepository,
    private val authManager: AuthManager,
    private val userStatsRepository: UserStatsRepository,
    private val configurationRepository: ConfigurationRepository,
    private val rewardService: RewardService,
    private val featureFlagRepository: FeatureFlagRepository,
    private val logger: LucraLogger,
    private val achievementRepository: AchievementRepository,
) : ViewModel() {

    /**
     * Used for the first stat load that follows a category selection; fetchStatsSummaryFor passes
     * any other period explicitly.
     */
    private val defaultTimePeriod = UserStatTimePeriod.AllTime

    /**
     * Written only by handleUserResponse. It stays Loading until the user flow emits Success or
     * Fail, and a Success that carries a null user is shown as LoadFailed.
     */
    val profileStateFlow =
        MutableStateFlow<ProfileLandingUserInfoIUiState>(ProfileLandingUserInfoIUiState.Loading)

    /**
     * Both flags keep these starting values until the gate checks in init finish;
     * realMoneyActionsEnabled also feeds showMoneyRelatedComponents.
     */
    val showFab = MutableStateFlow(false)
    val realMoneyActionsEnabled = MutableStateFlow(true)

    /**
     * Holds the size of the successful notification query result, is reset to 0 on Fail, and is
     * left unchanged by loading emissions.
     */
    var notificationCount by mutableIntStateOf(0)
        private set

    /**
     * The username sheet reads this state. updateUsernameClicked, updateUsernameClosed and
     * submitNewUsername replace it through copy, so fields they do not name keep their values.
     */
    var usernameUpdateState by mutableStateOf(UsernameUpdateState())
        internal set
    /**
     * Mirrors the last user seen by handleUserResponse and is null after a Fail or a null Success;
     * uploadProfileImage does nothing while it is null.
     */
    private var currentUser by mutableStateOf<LucraUser?>(null)

    var isUploadingProfile by mutableStateOf(false)
        internal set
    /**
     * Decoded from the picked Uri by updateSelectedUri, and set to null when no Uri is given or
     * the stream cannot be opened or decoded.
     */
    var selectedBitmap by mutableStateOf<Bitmap?>(null)
    /**
     * Holds the prepared crop that uploadProfileImage sends; it is assigned before the upload
     * starts.
     */
    var localProfileBitmap by mutableStateOf<Bitmap?>(null)

    /**
     * Each distinct new value triggers one fetch through the listener in init. A StateFlow does
     * not emit a value equal to its current one, so selecting the same category again does not
     * refetch.
     */
    var selectedStatsStateFlow = MutableStateFlow<SelectedStatState>(SelectedStatState.UnSelected)
    /**
     * Each summary flow starts as Loading and then holds either Shown with its stats and time
     * period or LoadFailed; later fetches overwrite it without returning to Loading.
     */
    var topGameStatsSummaryStateFlow =
        MutableStateFlow<TopGamesStatSummaryUiState>(TopGamesStatSummaryUiState.Loading)
    var topPlayerStatsSummaryStateFlow =
        MutableStateFlow<TopPlayerStatSummaryUiState>(TopPlayerStatSummaryUiState.Loading)
    var topOpponentStatsSummaryStateFlow =
        MutableStateFlow<TopOpponentStatSummaryUiState>(TopOpponentStatSummaryUiState.Loading)

    /**
     * Stays Both until the first non-null configuration arrives. Because it is snapshot state,
     * showMoneyRelatedComponents reads it through snapshotFlow.
     */
    var allowedContestTypeConfiguration by mutableStateOf<AllowedContestTypeConfiguration>(AllowedContestTypeConfiguration.Both.default())
        internal set

    /**
     * Starts as Loading. loadMoreMatchups replaces it with a Shown state that holds the merged
     * sections, and the selection methods read its Shown data.
     */
    internal val profileMatchupsStateFlow =
        MutableStateFlow<ProfileMatchupsUiState>(ProfileMatchupsUiState.Loading)
    internal var profileMatchupsSignature: String? = null
    /**
     * Defaults to TOURNAMENTS and RESULTS. Changed by updateMatchupType, updateMatchupStatus and
     * initializeMatchupSelection.
     */
    var selectedMatchupType by mutableStateOf(ProfileMatchupType.TOURNAMENTS)
        private set
    var selectedMatchupStatus by mutableStateOf(ProfileMatchupStatus.RESULTS)
        private set
    /**
     * Guards loadMoreMatchups against overlapping requests. It is true from just before the
     * request launches until its collection ends, fails or is cancelled.
     */
    var isLoadingMoreMatchups by mutableStateOf(false)
        internal set

    /**
     * Set once in init from whether a reward provider exists; it is not observed afterwards.
     */
    var showViewRewards by mutableStateOf(false)

    /**
     * Both achievement fields are updated by every achievement collector. A Fail resets them, and
     * loading emissions keep the previous values.
     */
    var unclaimedAchievementCount by mutableIntStateOf(0)
        private set

    var hasAchievements by mutableStateOf(false)
        private set

    /**
     * snapshotFlow turns the Compose state into a flow, so any change to either input recomputes
     * the value. Eagerly starts collection at once, and the value reads true until the first pair
     * arrives; for example, gate true with Both gives true.
     */
    val showMoneyRelatedComponents: StateFlow<Boolean> =
        combine(
            realMoneyActionsEnabled,
            snapshotFlow { allowedContestTypeConfiguration },
            ::showMoneyRelatedComponentsCombiner,
        ).stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = true,
        )

    /**
     * Holds default properties until featureFlagRepository answers in init; it is the third input
     * to fundsActionFlags.
     */
    private val demographicConfigFlow = MutableStateFlow(DemographicUserProperties())

    /**
     * combine emits only after all three sources have emitted once, so until then the default
     * FundsActionFlags() is exposed.
     */
    val fundsActionFlags: StateFlow<FundsActionFlags> =
        combine(
            userRepository.getCurrentUserFlow(),
            configurationRepository.getLatestConfiguration(),
            demographicConfigFlow,
        ) { user, configuration, demographicUserProperties ->
            // Each flag is derived on its own from the user, the configuration and the
            // demographic properties; a change in any of the three recomputes them.
            FundsActionFlagsCalculator()(user, configuration, demographicUserProperties)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = FundsActionFlags(),
        )

    /**
     * Each launch is its own coroutine and none waits for another, so the user, notification,
     * matchup and configuration loads can finish in any order.
     */
    init {
        viewModelScope.launch {
            fetchUserProfileInfo()
        }
        viewModelScope.launch {
            fetchNotificationCount()
        }
        viewModelScope.launch {
            fetchProfileMatchups()
        }

        // The listener receives the current value first. That value is UnSelected, which loads
        // nothing, so stats load only after showStatSummaryFor picks a category.
        selectedStatsStateFlow.onEach { selectedStat ->
            when (selectedStat) {
                SelectedStatState.TopGames -> {
                    fetchGameStatsInfoWithin()
                }

                SelectedStatState.TopOpponents -> {
                    fetchOpponentStatsInfoWithin()
                }

                SelectedStatState.TopPlayers -> {
                    fetchPlayerStatsInfoWithin()
                }

                SelectedStatState.UnSelected -> {}
            }
        }.launchIn(viewModelScope)
        // Null configurations are skipped. Each non-null one rebuilds the contest-type
        // configuration from its two allow flags and so updates showMoneyRelatedComponents.
        viewModelScope.launch {
            configurationRepository.getLatestConfiguration()
                .filterNotNull()
                .collect { config ->
                    allowedContestTypeConfiguration = AllowedContestTypeConfiguration.from(
                        allowJoinCashContest = config.allowJoinCashContest,
                        allowJoinPointsContest = config.allowJoinPointsContest,
                    )
                }
        }
        // Runs synchronously during construction, before any of the launched coroutines report
        // back.
        checkIfCanShowViewRewards()
        fetchUnclaimedAchievements()
        // The two gates are checked one after the other in the same coroutine, so showFab can
        // change before the real-money gate is known.
        viewModelScope.launch {
            showFab.value = featureFlagRepository.checkGate(Gate.SHOW_CAC_BUTTON)
            realMoneyActionsEnabled.value = featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED)
        }
        viewModelScope.launch {
            demographicConfigFlow.value = featureFlagRepository.getDemographicUserProperties()
        }
    }

    private suspend fun fetchProfileMatchups() {
        // Captured once before collecting, so every emission of this fetch is judged against the
        // state at call time: while matchups are already shown, loading and failed emissions keep
        // the cached list on screen instead of a spinner or an error.
        val wasShown = profileMatchupsStateFlow.value is ProfileMatchupsUiState.Shown

        // Each call starts a new collection, and refreshProfileMatchups calls this again, so a
        // refresh runs alongside any collector that is still active.
        userRepository.getProfileMatchups(PROFILE_MATCHUPS_LIMIT)
            .collect(ProfileMatchupsCollector(hasCachedMatchups = wasShown, viewModel = this))
    }

    /**
     * Builds a string that changes whenever any section's matchup ids or their order change. For
     * example, TOURNAMENTS with status sections [a,b] and [c] gives "TOURNAMENTS[a,b;c]", and type
     * sections are joined with "|". Status names are not included, only the order of the status
     * sections, and an empty list gives "".
     */
    internal fun buildProfileMatchupsSignature(matchups: ProfileMatchups): String {
        return matchups.types.joinToString("|") { typeSection ->
            val statusesSignature = typeSection.statuses.joinToString(";") { statusSection ->
                statusSection.matchups
                    .joinToString(",") { matchup -> matchup.id }
            }
            "${typeSection.type.name}[$statusesSignature]"
        }
    }

    /**
     * On first hydration the first type and its first status are selected. Afterwards the current
     * selection is kept where it still exists and falls back to the first available entry where it
     * does not.
     */
    internal fun initializeMatchupSelection(
        matchups: ProfileMatchups,
        isFirstHydration: Boolean,
    ) {
        if (isFirstHydration) {
            // With no type sections the selection is left untouched. A type with no status
            // sections keeps the previous status.
            val firstType = matchups.types.firstOrNull() ?: return
            selectedMatchupType = firstType.type
            selectedMatchupStatus =
                firstType.statuses.firstOrNull()?.status ?: selectedMatchupStatus
            return
        }

        val currentTypeSection =
            matchups.types.firstOrNull { it.type == selectedMatchupType }

        // The type is still present: its status is kept if that status section exists, otherwise
        // the type's first status is used. For example, if RESULTS disappears from TOURNAMENTS,
        // the next status in that section is selected.
        if (currentTypeSection != null) {
            val selectionStillExists =
                currentTypeSection.statuses.any { it.status == selectedMatchupStatus }
            if (!selectionStillExists) {
                selectedMatchupStatus =
                    currentTypeSection.statuses.firstOrNull()?.status ?: selectedMatchupStatus
            }
            return
        }

        // The selected type is gone, so default to the first type
        val firstType = matchups.types.firstOrNull() ?: return
        selectedMatchupType = firstType.type
        selectedMatchupStatus = firstType.statuses.firstOrNull()?.status ?: selectedMatchupStatus
    }

    private fun checkIfCanShowViewRewards() {
        showViewRewards = rewardService.getRewardProvider() != null
    }

    /**
     * Every call launches a separate collector in viewModelScope, which runs until its flow
     * completes or the ViewModel is cleared; init and reloadData each call this.
     */
    private fun fetchUnclaimedAchievements() {
        achievementRepository.getUserAchievements().onEach { result ->
            if (result is Success) {
                val userAchievements = result.invoke()
                // Counts only claimable achievements; hasAchievements is true whenever any
                // achievement exists, claimable or not.
                unclaimedAchievementCount = userAchievements.count { it.isClaimable }
                hasAchievements = userAchievements.isNotEmpty()
            } else if (result is Fail) {
                unclaimedAchievementCount = 0
                hasAchievements = false
            }
        }.launchIn(viewModelScope)
    }

    /**
     * The block only launches the collector and returns its Job, so it finishes at once. The
     * collection itself runs in viewModelScope's context, not on the IO dispatcher.
     */
    internal suspend fun fetchUserProfileInfo() =
        withContext(Dispatchers.IO) {
            userRepository.getCurrentUserFlow().onEach { response ->
                handleUserResponse(response)
            }.launchIn(viewModelScope)
        }

    /**
     * Suspends until the notification flow completes, which is why init and reloadData each run it
     * in a launch of its own.
     */
    private suspend fun fetchNotificationCount() {
        userRepository.queryNotifications(1)
            .collect { result ->
                when (result) {
                    is Fail -> {
                        notificationCount = 0
                    }
                    is Success -> {
                        notificationCount = result().size
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * Maps an async user result onto the profile UI state and keeps currentUser in step. For
     * example, Success(null) clears currentUser and shows LoadFailed, and any state other than
     * Fail or Success shows Loading.
     */
    internal suspend fun handleUserResponse(response: Async<LucraUser?>) {
        profileStateFlow.value = when (response) {
            is Fail -> {
                currentUser = null
                ProfileLandingUserInfoIUiState.LoadFailed
            }

            is Success -> {
                val user = response()
                currentUser = user
                if (user != null)
                    ProfileLandingUserInfoIUiState.Shown(user)
                else
                    ProfileLandingUserInfoIUiState.LoadFailed
            }

            else -> ProfileLandingUserInfoIUiState.Loading
        }
    }


    /**
     * Decoding runs on the IO dispatcher. A stream that cannot be opened or decoded leaves
     * selectedBitmap null, and a null Uri clears it at once.
     */
    fun updateSelectedUri(uri: Uri?, contentResolver: ContentResolver) {
        if (uri != null) {
            viewModelScope.launch(Dispatchers.IO) {
                selectedBitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
        } else {
            selectedBitmap = null
        }
    }

    /**
     * Refreshes only notifications and achievements; the user, matchups and stat summaries are not
     * reloaded.
     */
    fun reloadData() {
        viewModelScope.launch {
            fetchNotificationCount()
        }
        fetchUnclaimedAchievements()
    }

    /**
     * Because fetchProfileMatchups records whether matchups were already shown, a refresh keeps
     * the current list visible while it loads.
     */
    fun refreshProfileMatchups() {
        viewModelScope.launch {
            fetchProfileMatchups()
        }
    }

    fun showStatSummaryFor(stat: SelectedStatState) {
        selectedStatsStateFlow.value = stat
    }

    /**
     * Selects the first status that the loaded data has for this type. It falls back to RESULTS
     * when matchups are not shown, the type is absent, or the type has no statuses.
     */
    fun updateMatchupType(type: ProfileMatchupType) {
        selectedMatchupType = type
        val matchups =
            (profileMatchupsStateFlow.value as? ProfileMatchupsUiState.Shown)?.data
        val newSelectedStatus =
            matchups?.types?.firstOrNull { it.type == type }?.statuses?.firstOrNull()?.status
                ?: ProfileMatchupStatus.RESULTS
        selectedMatchupStatus = newSelectedStatus
    }

    /**
     * Does not check that the status exists under the selected type; loadMoreMatchups simply
     * returns when it does not.
     */
    fun updateMatchupStatus(status: ProfileMatchupStatus) {
        selectedMatchupStatus = status
    }

    /**
     * Requests the next page for the selected type and status. It returns early while a load is
     * running, when nothing is shown, when the selection is not found, or when every matchup is
     * already loaded. For example, with 20 of 45 loaded and a section limit of 20, it requests
     * offset 20 and limit 20.
     */
    fun loadMoreMatchups() {
        if (isLoadingMoreMatchups) return
        val currentState =
            profileMatchupsStateFlow.value as? ProfileMatchupsUiState.Shown ?: return
        val profileMatchups = currentState.data
        val selectedTypeSection = profileMatchups.types.firstOrNull {
            it.type == selectedMatchupType
        } ?: return
        val statusSection = selectedTypeSection.statuses.firstOrNull {
            it.status == selectedMatchupStatus
        } ?: return

        val loadedCount = statusSection.matchups.size
        if (loadedCount >= statusSection.totalMatchups) {
            return
        }

        // A section limit of zero or less falls back to PROFILE_MATCHUPS_LIMIT.
        val limit = if (statusSection.limit > 0) statusSection.limit else PROFILE_MATCHUPS_LIMIT
        val offset = loadedCount

        // Set before the coroutine launches, so a second call made right after this one returns at
        // the guard.
        isLoadingMoreMatchups = true
        viewModelScope.launch {
            try {
                // The merge starts from the state captured when this call began. Fail and loading
                // results change nothing, and the finally block clears the flag even when the
                // coroutine is cancelled.
                userRepository.getProfileMatchupsByTypeStatus(
                    type = selectedTypeSection.type,
                    status = statusSection.status,
                    limit = limit,
                    offset = offset
                ).collect { result ->
                    when (result) {
                        is Fail -> Unit
                        is Success -> {
                            // The page goes to the section it was requested for, even when
                            // another type or status was selected meanwhile.
                            val merged = mergeMatchups(
                                current = currentState.data,
                                type = selectedTypeSection.type,
                                status = statusSection.status,
                                nextPage = result()
                            )
                            profileMatchupsStateFlow.value = ProfileMatchupsUiState.Shown(merged)
                        }
                        else -> Unit
                    }
                }
            } finally {
                isLoadingMoreMatchups = false
            }
        }
    }

    /**
     * Only the section matching both type and status is rebuilt; every other section is returned
     * as is. Matchups are appended and then deduplicated by id, keeping the first copy, so [a,b]
     * plus [b,c] gives [a,b,c]. Totals, offset and limit come from the page, and an existing
     * emptyState wins over the page's.
     */
    internal fun mergeMatchups(
        current: ProfileMatchups,
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        nextPage: ProfileMatchupStatusSection,
    ): ProfileMatchups {
        val updatedTypes = current.types.map { typeSection ->
            if (typeSection.type != type) return@map typeSection
            val updatedStatuses = typeSection.statuses.map { statusSection ->
                if (statusSection.status != status) return@map statusSection
                val mergedMatchups =
                    (statusSection.matchups + nextPage.matchups).distinctBy { it.id }
                statusSection.copy(
                    matchups = mergedMatchups,
                    totalMatchups = nextPage.totalMatchups,
                    offset = nextPage.offset,
                    limit = nextPage.limit,
                    emptyState = statusSection.emptyState ?: nextPage.emptyState
                )
            }
            typeSection.copy(statuses = updatedStatuses)
        }
        return current.copy(types = updatedTypes)
    }

    /**
     * Reloads a summary only when it is already Shown for a different period. A summary that is
     * Loading or LoadFailed is not fetched here; its first load comes from the selection listener
     * with the default period.
     */
    fun fetchStatsSummaryFor(category: SelectedStatState, timePeriod: UserStatTimePeriod) {
        when (category) {
            SelectedStatState.UnSelected -> {
                // Do nothing
            }

            SelectedStatState.TopGames -> {
                // Only fetch if we have shown a different time period than the requested one
                val currentState = topGameStatsSummaryStateFlow.value
                if (currentState is TopGamesStatSummaryUiState.Shown && currentState.selectedTimePeriod != timePeriod) {
                    fetchGameStatsInfoWithin(timePeriod)
                }
            }

            SelectedStatState.TopOpponents -> {
                val currentState = topOpponentStatsSummaryStateFlow.value
                if (currentState is TopOpponentStatSummaryUiState.Shown && currentState.selectedTimePeriod != timePeriod) {
                    fetchOpponentStatsInfoWithin(timePeriod)
                }
            }

            SelectedStatState.TopPlayers -> {
                val currentState = topPlayerStatsSummaryStateFlow.value
                if (currentState is TopPlayerStatSummaryUiState.Shown && currentState.selectedTimePeriod != timePeriod) {
                    fetchPlayerStatsInfoWithin(timePeriod)
                }
            }
        }
    }

    /**
     * Each call launches its own request, and whichever request finishes last sets the state. A
     * null result maps to LoadFailed.
     */
    private fun fetchGameStatsInfoWithin(timePeriod: UserStatTimePeriod = defaultTimePeriod) {
        viewModelScope.launch {
            val stats = userStatsRepository.getUserGameStats(timePeriod)
            topGameStatsSummaryStateFlow.value = if (stats != null) {
                TopGamesStatSummaryUiState.Shown(stats, timePeriod)
            } else {
                TopGamesStatSummaryUiState.LoadFailed
            }
        }
    }

    /**
     * Works like the game stats fetch, using player stats.
     */
    private fun fetchPlayerStatsInfoWithin(timePeriod: UserStatTimePeriod = defaultTimePeriod) {
        viewModelScope.launch {
            val stats = userStatsRepository.getUserPlayerStats(timePeriod)
            topPlayerStatsSummaryStateFlow.value = if (stats != null) {
                TopPlayerStatSummaryUiState.Shown(stats, timePeriod)
            } else {
                TopPlayerStatSummaryUiState.LoadFailed
            }
        }
    }

    /**
     * Works like the game stats fetch, using opponent stats.
     */
    private fun fetchOpponentStatsInfoWithin(timePeriod: UserStatTimePeriod = defaultTimePeriod) {
        viewModelScope.launch {
            val stats = userStatsRepository.getUserOpponentStats(timePeriod)
            topOpponentStatsSummaryStateFlow.value = if (stats != null) {
                TopOpponentStatSummaryUiState.Shown(stats, timePeriod)
            } else {
                TopOpponentStatSummaryUiState.LoadFailed
            }
        }
    }

    /**
     * Opening the sheet clears any earlier error and loading flag.
     */
    fun updateUsernameClicked() {
        usernameUpdateState = usernameUpdateState.copy(
            showUpdateSheet = true,
            error = null,
            updateLoading = false,
        )
    }

    /**
     * Closing does not cancel a running submission, so that submission can still write an error or
     * clear the loading flag afterwards.
     */
    fun updateUsernameClosed() {
        usernameUpdateState = usernameUpdateState.copy(
            showUpdateSheet = false,
            error = null,
            updateLoading = false,
        )
    }

    fun uploadProfileImage(croppedImageInfo: CroppedImageInfo) {
        // Uploading needs a loaded user. The spinner flag clears only on a Success or Fail result;
        // loading emissions leave it on, and a Success also re-reads the profile.
        if (currentUser != null) {
            // The prepared bitmap is stored before the spinner flag is set. launchIn(this) makes
            // the upload collector a child of this IO coroutine.
            viewModelScope.launch(Dispatchers.IO) {
                localProfileBitmap = prepareImage(croppedImageInfo)
                isUploadingProfile = true
                userRepository.saveProfileImage(
                    user = currentUser!!,
                    profileImageUri = localProfileBitmap!!,
                ).onEach { result ->
                    handleProfileImageUpload(result)
                }
                    .launchIn(this)
            }
        }
    }

    /**
     * Runs the crop preparation on the Default dispatcher; the result may be null.
     */
    private suspend fun prepareImage(croppedImageInfo: CroppedImageInfo): Bitmap? = withContext(Dispatchers.Default) {
            CroppedImageBitmapPreparer(croppedImageInfo)()
    }

    /**
     * Checks run in this order: empty, then length, then remote validation, then the update. Only
     * lengths 4 to 14 pass the local check, so "abc" gets the length message and "abcd" goes on to
     * remote validation.
     */
    fun submitNewUsername(username: String) {
        if (username.isEmpty()) {
            usernameUpdateState = usernameUpdateState.copy(
                error = "Username cannot be empty",
            )
            return
        }
        if (username.length > 3 && username.length < 15) {
            usernameUpdateState = usernameUpdateState.copy(
                error = null,
                updateLoading = true,
            )
            viewModelScope.launch {
                // Skips loading emissions and suspends until the first Success or Fail.
                val validationResult = userRepository.isUsernameValid(username).first { it is Success || it is Fail }
                // A Success with a null body or an isValid other than true is treated as rejected,
                // and the reason is shown when present, otherwise the fallback message.
                if (validationResult is Success && validationResult()?.isValid != true) {
                    usernameUpdateState = usernameUpdateState.copy(
                        error = validationResult()?.reason
                            ?: "Failed to verify username, please try again later.",
                        updateLoading = false,
                    )
                    return@launch
                } else if (validationResult is Fail) {
                    // If we fail to validate, we should not allow the user to update their username
                    // and show an error message.
                    Timber.e(validationResult.error, "Unable to validate username before update")
                    usernameUpdateState = usernameUpdateState.copy(
                        error = "Unable to verify username at this time, please try again later.",
                        updateLoading = false,
                    )
                    return@launch
                }

                // The user id is fetched only after validation passes, and the update flow is then
                // collected to its end.
                val userId = userRepository.waitForLoggedInStateAndGetId()
                // Success closes the sheet. A Fail shows the error's message, which may be null,
                // in which case no error text is shown but loading still stops.
                userRepository.updateUsername(userId, username)
                    .collect { result ->
                        if (result is Success) {
                            usernameUpdateState = usernameUpdateState.copy(
                                error = null,
                                updateLoading = false,
                                showUpdateSheet = false,
                            )
                        } else if (result is Fail) {
                            usernameUpdateState = usernameUpdateState.copy(
                                error = result.error.message,
                                updateLoading = false,
                            )
                        }
                    }
            }
        } else {
            usernameUpdateState = usernameUpdateState.copy(
                error = "Username must be less than 15 characters, and longer than 3 characters.",
            )
        }
    }

    internal fun trackAnalytic(fromPart: AnalyticParts) {
        logger.trackFromParts(fromPart)
    }

    /**
     * The returned Job completes once firstCompletion returns on the sign-out flow; navigation is
     * turned off through shouldNavigate = false.
     */
    fun signOut(context: Context): Job = viewModelScope.launch {
        authManager.signOut(context, shouldNavigate = false).firstCompletion()
    }

    /**
     * Factory builds the ViewModel inside viewModelFactory's initializer, so each instance gets
     * its dependencies from the SdkDependencies it is given.
     */
    companion object {
        fun Factory(
            deps: SdkDependencies
        ) = viewModelFactory {
            initializer {
                SdkProfileLandingViewModel(
                    userRepository = deps.userRepository,
                    authManager = deps.authManager,
                    userStatsRepository = deps.userStatsRepository,
                    configurationRepository = deps.configurationRepository,
                    rewardService = deps.rewardService,
                    featureFlagRepository = deps.featureFlagRepository,
                    logger = deps.lucraLogger,
                    achievementRepository = deps.achievementRepository,
                )
            }
        }
    }

    /**
     * error holds the text shown under the field when non-null; updateLoading is true while remote
     * validation or the update is running.
     */
    data class UsernameUpdateState(
        val error: String? = null,
        val updateLoading: Boolean = false,
        val showUpdateSheet: Boolean = false,
    )

}

/**
 * With the gate off the result is false whatever the configuration, so realMoneyEnabled false with
 * Both still gives false.
 */
private fun showMoneyRelatedComponentsCombiner(
    realMoneyEnabled: Boolean,
    allowedContestTypeConfiguration: AllowedContestTypeConfiguration,
): Boolean {
    // True only for SYW (cash contests) or Both; any other configuration hides money components even with the
    // gate on.
    return realMoneyEnabled && (allowedContestTypeConfiguration is AllowedContestTypeConfiguration.SYW || allowedContestTypeConfiguration is AllowedContestTypeConfiguration.Both)
}
