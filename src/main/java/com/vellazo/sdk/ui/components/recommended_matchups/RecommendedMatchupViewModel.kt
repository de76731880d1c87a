/*
 * Keeps the recommended-matchup banners as Compose state, filled from a repository flow. On
 * creation it subscribes once and starts watching sign-in state. Each Success from that flow
 * restarts the subscription and cancels the earlier job, so only one collector writes the list.
 * The factory builds it from the shared SDK dependencies.
 */
package com.vellazo.sdk.ui.components.recommended_matchups

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.BannerItem
import com.vellazo.auth.AuthManager
import com.vellazo.common.Success
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.di.SdkDependencies

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecommendedMatchupViewModel(
    protected val contestRepository: ContestRepository,
    val authManager: AuthManager
) :
    ViewModel() {

    var bannerItems by mutableStateOf<List<BannerItem>>(emptyList())
        private set

    private var recommendedMatchupsJob: Job? = null

    init {
        queryAndSubscribeToRecommendedMatchups()
        monitorSignIn()
    }

    // Re-subscribes whenever the sign-in state resolves, so results match the current user.
    private fun monitorSignIn() = viewModelScope.launch {
        authManager.isSignedIn().collect { async ->
            if (async is Success) {
                queryAndSubscribeToRecommendedMatchups()
            }

        }
    }

    private fun queryAndSubscribeToRecommendedMatchups() {
        // Cancelling first stops an older collector from overwriting bannerItems with results for
        // a stale sign-in state.
        recommendedMatchupsJob?.cancel()
        recommendedMatchupsJob = null
        recommendedMatchupsJob = viewModelScope.launch {
            // The sign-in flag is read once, at launch. A non-Success or null value counts as
            // signed out, which is why sign-in changes must restart this job.
            contestRepository.findAndSubRecommendedMatchups(
                this,
                isSignedIn = authManager.isSignedIn().value.asSuccess()?.invoke() ?: false
            )
                .collect { async ->
                    if (async is Success) {
                        async().let { items->
                            val banners = arrayListOf<BannerItem>()
                            banners.addAll(items)
                            // Only Success emissions replace the list, so loading or error states
                            // keep the previous banners shown.
                            bannerItems = banners
                        }
                    }
                }
        }
    }

    companion object {
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer { RecommendedMatchupViewModel(deps.contestRepository, deps.authManager) }
        }
    }
}
