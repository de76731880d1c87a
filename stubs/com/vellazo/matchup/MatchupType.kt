// Stand-in for the SDK's matchup models: the contest kinds (sports top-level, tournament, games) and their shares.
package com.vellazo.matchup

import com.vellazo.LucraUser
import com.vellazo.sports_contests.LucraSchedule

/** Any contest a user can see, join or be invited to. */
sealed interface MatchupType {
    val id: String
    /** Invitations sent for this matchup. */
    val shares: List<MatchupShare>
}

/** An invitation of [sentToUser] to a matchup. */
data class MatchupShare(
    val id: String?,
    val sentToUser: LucraUser? = null,
)

enum class MatchupStatus {
    OPEN,
    ACCEPTED,
    IN_PROGRESS,
}

/** What the host (tenant) pays out or puts up for a matchup. */
data class MatchupReward(
    val id: String,
    val title: String = "",
    val amount: Double = 0.0,
    /** The tenant offering it; null for a reward not offered by a tenant. */
    val tenantId: String? = null,
)

/** A head-to-head sports contest. */
data class TopLevelMatchupType(
    override val id: String,
    val title: String = "",
    val status: MatchupStatus = MatchupStatus.OPEN,
    val wager: Double = 0.0,
    val owner: LucraUser? = null,
    val schedule: LucraSchedule = LucraSchedule(),
    val rewards: List<MatchupReward> = emptyList(),
    override val shares: List<MatchupShare> = emptyList(),
) : MatchupType {
    /** The reward the tenant offers for this matchup, if any. */
    fun tenantReward(): MatchupReward? = rewards.firstOrNull { it.tenantId != null }
}

data class TournamentMatchupType(
    override val id: String,
    val title: String = "",
    override val shares: List<MatchupShare> = emptyList(),
) : MatchupType

data class GamesMatchupType(
    override val id: String,
    val title: String = "",
    override val shares: List<MatchupShare> = emptyList(),
) : MatchupType
