/*
 * Holds the prize items for a claim-prize sheet and a loading flag as Compose state. When no items
 * are seeded, construction starts a fetch that checks sign-in, loads tournament and achievement
 * rewards that are neither claimed nor viewed, and maps them into items. Seeded items skip the
 * fetch and start with loading off. markRewardsAsViewed and claimReward read the current items and
 * send one repository call per item, picked by the item's action type, each in viewModelScope.
 */
package com.vellazo.sdk.ui.components.reward_sheet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.logger.model.AnalyticParts
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Prefix for every Timber message from this view model.
 */
private const val TAG = "ClaimPrizeSheetVM"

class ClaimPrizeSheetViewModel(
    private val tournamentRepository: TournamentRepository,
    private val achievementRepository: AchievementRepository,
    private val authManager: AuthManager,
    private val logger: LucraLogger,
    seededItems: List<ClaimPrizeSheetItem>? = null,
) : ViewModel() {

    /**
     * Seeded items are used as they are; otherwise the list stays empty until a fetch succeeds,
     * and only this class can change it.
     */
    var claimPrizeSheetItems by mutableStateOf(seededItems ?: emptyList())
        private set

    /**
     * Starts true only when a fetch will run, so a seeded sheet never shows loading.
     */
    var isLoading by mutableStateOf(seededItems == null)
        private set

    init {
        if (seededItems == null) fetchRewards()
    }

    private fun fetchRewards() {
        viewModelScope.launch {
            // Only signed-in users have rewards to fetch
            val signedIn = authManager.isSignedIn().value
            // Leaves early when the sign-in state is not a success or its value is not true,
            // clearing isLoading so the sheet does not stay in loading.
            if (!(Async.isSuccessful(signedIn) && signedIn() == true)) {
                isLoading = false
                return@launch
            }
            // Only a Success or Fail result changes anything; any other state leaves the list as
            // it was.
            when (val result = tournamentRepository.getUserCombinedRewards(includeClaimed = false, includeViewed = false).firstCompletion()) {
                is Success -> {
                    // Tournament rewards come first and all map to items; achievement rewards
                    // whose mapping returns null are dropped.
                    claimPrizeSheetItems = result().let { rewards ->
                        rewards.tournamentRewards.map { it.toClaimPrizeSheetItem() } +
                            rewards.achievementRewards.mapNotNull { it.toClaimPrizeSheetItem() }
                    }
                    Timber.d("$TAG fetchRewards — mapped to ${claimPrizeSheetItems.size} ClaimPrizeSheetItem items")
                }

                is Fail -> Timber.e(result.error, "$TAG fetchRewards — FAILED to fetch combined rewards")
                else -> {}
            }
            // Runs after success, failure or any other result, so loading ends once the request
            // finishes.
            isLoading = false
        }
    }

    fun trackAnalytic(fromPart: AnalyticParts) {
        logger.trackFromParts(fromPart)
    }

    /**
     * Launches one coroutine per current item, so the calls run concurrently and their results are
     * ignored; an empty list does nothing.
     */
    fun markRewardsAsViewed() {
        claimPrizeSheetItems.forEach { item ->
            viewModelScope.launch {
                when (val action = item.action) {
                    is ClaimPrizeSheetAction.Reward ->
                        tournamentRepository.markRewardViewed(action.userRewardId).firstCompletion()
                    is ClaimPrizeSheetAction.Achievement ->
                        achievementRepository.markAchievementViewed(action.userAchievementId).firstCompletion()
                }
            }
        }
    }

    fun claimReward(rewardId: String) {
        // Only the first item with a matching rewardId is used; with no match the call returns
        // without doing anything, and the list is not changed after claiming.
        val item = claimPrizeSheetItems.firstOrNull {
            it.prize.rewardId == rewardId
        }
        val action = item?.action ?: return
        viewModelScope.launch {
            when (action) {
                is ClaimPrizeSheetAction.Reward ->
                    tournamentRepository.markRewardClaimed(action.userRewardId).firstCompletion()
                is ClaimPrizeSheetAction.Achievement ->
                    achievementRepository.markAchievementClaimed(action.userAchievementId).firstCompletion()
            }
        }
    }

    companion object {
        /**
         * Passes seededItems through, so a factory given items builds a view model that never
         * fetches.
         */
        fun Factory(deps: SdkDependencies, seededItems: List<ClaimPrizeSheetItem>? = null): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    ClaimPrizeSheetViewModel(deps.tournamentRepository, deps.achievementRepository, deps.authManager, deps.lucraLogger, seededItems)
                }
            }
    }
}
