// Stand-in for the SDK's tournament repository: the signed-in user's earned rewards in the in-memory store, marked viewed or claimed there.
package com.vellazo.data.repository.tournament_repository

import com.vellazo.common.Async
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.data.store.storeCall
import com.vellazo.matchup.UserCombinedRewards
import com.vellazo.matchup.UserReward
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update

class TournamentRepository {

    /**
     * The signed-in user's tournament rewards and completed achievements that carry a prize; claimed
     * and viewed ones are left out unless asked for.
     */
    fun getUserCombinedRewards(
        includeClaimed: Boolean = false,
        includeViewed: Boolean = false,
    ): Flow<Async<UserCombinedRewards>> = storeCall(Call.COMBINED_REWARDS) {
        val userId = LucraStore.requireCurrentUser().id
        UserCombinedRewards(
            tournamentRewards = LucraStore.tournamentRewards.value[userId].orEmpty()
                .filter { (includeClaimed || !it.claimed) && (includeViewed || !it.viewed) },
            achievementRewards = LucraStore.achievements.value[userId].orEmpty()
                .filter { it.completed && it.prizeTitle != null }
                .filter { (includeClaimed || !it.claimed) && (includeViewed || !it.viewed) },
        )
    }

    fun markRewardViewed(id: String): Flow<Async<Boolean>> = storeCall(Call.MARK_REWARD_VIEWED) {
        updateReward(id) { it.copy(viewed = true) }
        true
    }

    fun markRewardClaimed(id: String): Flow<Async<Boolean>> = storeCall(Call.MARK_REWARD_CLAIMED) {
        updateReward(id) { it.copy(claimed = true) }
        true
    }

    private fun updateReward(rewardId: String, transform: (UserReward) -> UserReward) {
        val userId = LucraStore.requireCurrentUser().id
        LucraStore.tournamentRewards.update { all ->
            val list = all[userId].orEmpty()
            require(list.any { it.rewardId == rewardId }) { "No reward $rewardId for user $userId" }
            all + (userId to list.map { if (it.rewardId == rewardId) transform(it) else it })
        }
    }
}
