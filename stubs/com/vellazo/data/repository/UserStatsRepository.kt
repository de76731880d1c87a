// Stand-in for the SDK's stats repository: the signed-in user's results within a period, grouped by game, player and opponent from the in-memory store.
package com.vellazo.data.repository

import com.vellazo.data.store.ContestResult
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.stats.GameStat
import com.vellazo.stats.OpponentStat
import com.vellazo.stats.PlayerStat
import com.vellazo.stats.UserStatTimePeriod
import java.util.concurrent.TimeUnit

/** Each function returns null when the stats cannot be loaded (signed out or failing). */
class UserStatsRepository {

    suspend fun getUserGameStats(timePeriod: UserStatTimePeriod): List<GameStat>? =
        results(timePeriod)?.groupBy { it.gameName }
            ?.map { (name, games) -> GameStat(name, games.wins(), games.losses(), games.ties()) }
            ?.sortedByDescending { it.wins }

    suspend fun getUserPlayerStats(timePeriod: UserStatTimePeriod): List<PlayerStat>? =
        results(timePeriod)?.groupBy { it.playerId }
            ?.map { (id, games) -> PlayerStat(id, games.first().playerName, games.wins(), games.losses(), games.ties()) }
            ?.sortedByDescending { it.wins }

    suspend fun getUserOpponentStats(timePeriod: UserStatTimePeriod): List<OpponentStat>? =
        results(timePeriod)?.groupBy { it.opponentId }
            ?.map { (id, games) -> OpponentStat(id, games.first().opponentUsername, games.wins(), games.losses(), games.ties()) }
            ?.sortedByDescending { it.wins }

    /** The signed-in user's results that finished within [timePeriod], or null when they cannot be read. */
    private fun results(timePeriod: UserStatTimePeriod): List<ContestResult>? {
        if (LucraStore.failureFor(Call.USER_STATS) != null) return null
        val userId = LucraStore.currentUserId.value ?: return null
        val since = timePeriod.days?.let { System.currentTimeMillis() - TimeUnit.DAYS.toMillis(it.toLong()) } ?: Long.MIN_VALUE
        return LucraStore.contestResults.value.filter { it.userId == userId && it.finishedAt >= since }
    }

    private fun List<ContestResult>.wins() = count { it.outcome == ContestResult.Outcome.WIN }

    private fun List<ContestResult>.losses() = count { it.outcome == ContestResult.Outcome.LOSS }

    private fun List<ContestResult>.ties() = count { it.outcome == ContestResult.Outcome.TIE }
}
