// Stand-in for the SDK's user service: the signed-in user as kept in the in-memory store, and marking earned rewards viewed.
package com.vellazo.sdk.core.user

import com.vellazo.LucraUser
import com.vellazo.common.Fail
import com.vellazo.common.firstCompletion
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetAction
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetItem
import com.vellazo.sdk.ui.state.MarkRewardViewedResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class UserService(
    private val tournamentRepository: TournamentRepository,
    private val achievementRepository: AchievementRepository,
) {

    /** NoUser while signed out, User with the store's record while signed in. */
    val currentUserFlow: Flow<CurrentUserResponse> = LucraStore.currentUser
        .map { user -> if (user == null) CurrentUserResponse.NoUser else CurrentUserResponse.User(user) }
        .distinctUntilChanged()

    /** Marks the reward or achievement behind [item] viewed in the store. */
    suspend fun markRewardViewed(item: ClaimPrizeSheetItem): MarkRewardViewedResult {
        val result = when (val action = item.action) {
            is ClaimPrizeSheetAction.Reward ->
                tournamentRepository.markRewardViewed(action.userRewardId).firstCompletion()
            is ClaimPrizeSheetAction.Achievement ->
                achievementRepository.markAchievementViewed(action.userAchievementId).firstCompletion()
        }
        return if (result is Fail) MarkRewardViewedResult.Failed(result.error) else MarkRewardViewedResult.Viewed
    }

    sealed class CurrentUserResponse {
        /** The user is not known yet. */
        data object Initializing : CurrentUserResponse()

        data object NoUser : CurrentUserResponse()

        data class User(val userData: LucraUser) : CurrentUserResponse()
    }
}
