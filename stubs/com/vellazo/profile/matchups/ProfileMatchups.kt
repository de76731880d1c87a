// Stand-in for the profile module's matchup sections: the user's matchups grouped by type and status, one page per section.
package com.vellazo.profile.matchups

import com.vellazo.matchup.MatchupType

enum class ProfileMatchupType {
    TOURNAMENTS,
    GAMES,
    SPORTS,
}

enum class ProfileMatchupStatus {
    ACTIVE,
    PENDING,
    RESULTS,
}

/** One loaded page of a type's status: [matchups] holds the first `offset + limit` of [totalMatchups]. */
data class ProfileMatchupStatusSection(
    val status: ProfileMatchupStatus,
    val matchups: List<MatchupType>,
    val totalMatchups: Int,
    val offset: Int,
    val limit: Int,
    /** Text to show when the section has no matchups. */
    val emptyState: String? = null,
)

data class ProfileMatchupTypeSection(
    val type: ProfileMatchupType,
    val statuses: List<ProfileMatchupStatusSection>,
)

data class ProfileMatchups(
    val types: List<ProfileMatchupTypeSection>,
)
