// Stand-in for the SDK's public-feed entries: contest cards and take-em player matchups, each tied to a game schedule.
package com.vellazo.matchup

import com.vellazo.sports_contests.LucraSchedule

/** One entry of the public feed. */
interface PublicFeedListItem {
    val schedule: LucraSchedule
}

/** A suggested player-versus-player matchup the user can create from the feed. */
data class TakeEmMatchup(
    val id: String,
    val title: String = "",
    val playerOneId: String = "",
    val playerTwoId: String = "",
    val metricId: String = "",
    override val schedule: LucraSchedule = LucraSchedule(),
) : PublicFeedListItem
