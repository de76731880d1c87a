// Stand-in for the home module's view model, as the profile pill reads it: the signed-in user, unread count, live contests and money settings.
package com.vellazo.home_landing.view_models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.LucraUser
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.di.SdkDependencies
import com.vellazo.matchup.MatchupType
import com.vellazo.profile.matchups.ProfileMatchupStatus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HomeViewModel(
    private val userRepository: UserRepository,
    configurationRepository: ConfigurationRepository,
    featureFlagRepository: FeatureFlagRepository,
) : ViewModel() {

    var currentUser by mutableStateOf<LucraUser?>(null)
        private set
    var notificationCount by mutableIntStateOf(0)
        private set
    /** The signed-in user's matchups that are under way. */
    var inProgressContests by mutableStateOf<List<MatchupType>>(emptyList())
        private set
    var allowedContestTypeConfiguration by mutableStateOf<AllowedContestTypeConfiguration>(AllowedContestTypeConfiguration.Both.default())
        private set
    var realMoneyActionsEnabled by mutableStateOf(false)
        private set

    init {
        viewModelScope.launch {
            // Each new user record re-reads its unread notifications and live matchups; a newer record cancels the reads.
            userRepository.getCurrentUserFlow().collectLatest { result ->
                when (result) {
                    is Success -> {
                        currentUser = result()
                        if (currentUser != null) {
                            loadNotificationCount()
                            loadInProgressContests()
                        } else {
                            notificationCount = 0
                            inProgressContests = emptyList()
                        }
                    }
                    is Fail -> currentUser = null
                    else -> Unit
                }
            }
        }
        configurationRepository.getLatestConfiguration()
            .filterNotNull()
            .onEach { config ->
                allowedContestTypeConfiguration = AllowedContestTypeConfiguration.from(
                    allowJoinCashContest = config.allowJoinCashContest,
                    allowJoinPointsContest = config.allowJoinPointsContest,
                )
            }
            .launchIn(viewModelScope)
        viewModelScope.launch {
            realMoneyActionsEnabled = featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED)
        }
    }

    private suspend fun loadNotificationCount() {
        userRepository.queryNotifications(Int.MAX_VALUE).collect { result ->
            when (result) {
                is Success -> notificationCount = result().size
                is Fail -> notificationCount = 0
                else -> Unit
            }
        }
    }

    private suspend fun loadInProgressContests() {
        userRepository.getProfileMatchups(IN_PROGRESS_LIMIT).collect { result ->
            when (result) {
                is Success -> inProgressContests = result().types
                    .flatMap { type -> type.statuses.filter { it.status == ProfileMatchupStatus.ACTIVE } }
                    .flatMap { it.matchups }
                is Fail -> inProgressContests = emptyList()
                else -> Unit
            }
        }
    }

    companion object {
        private const val IN_PROGRESS_LIMIT = 10

        fun Factory(deps: SdkDependencies) = viewModelFactory {
            initializer {
                HomeViewModel(
                    userRepository = deps.userRepository,
                    configurationRepository = deps.configurationRepository,
                    featureFlagRepository = deps.featureFlagRepository,
                )
            }
        }
    }
}
