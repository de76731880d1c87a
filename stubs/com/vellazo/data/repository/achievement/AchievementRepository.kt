// Stand-in for the SDK's achievement repository: the signed-in user's achievements in the in-memory store, marked viewed or claimed there.
package com.vellazo.data.repository.achievement

import com.vellazo.UserAchievement
import com.vellazo.common.Async
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.data.store.storeCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update

class AchievementRepository {

    fun getUserAchievements(): Flow<Async<List<UserAchievement>>> = storeCall(Call.ACHIEVEMENTS) {
        LucraStore.achievements.value[LucraStore.requireCurrentUser().id].orEmpty()
    }

    fun markAchievementViewed(id: String): Flow<Async<Boolean>> = storeCall(Call.MARK_ACHIEVEMENT_VIEWED) {
        updateAchievement(id) { it.copy(viewed = true) }
        true
    }

    /** Only a completed achievement that has a prize can be claimed. */
    fun markAchievementClaimed(id: String): Flow<Async<Boolean>> = storeCall(Call.MARK_ACHIEVEMENT_CLAIMED) {
        updateAchievement(id) {
            check(it.completed && it.prizeTitle != null) { "Achievement $id has nothing to claim" }
            it.copy(claimed = true)
        }
        true
    }

    private fun updateAchievement(id: String, transform: (UserAchievement) -> UserAchievement) {
        val userId = LucraStore.requireCurrentUser().id
        LucraStore.achievements.update { all ->
            val list = all[userId].orEmpty()
            require(list.any { it.id == id }) { "No achievement $id for user $userId" }
            all + (userId to list.map { if (it.id == id) transform(it) else it })
        }
    }
}
