// Stand-in for the SDK's contest card model: a matchup with what its card needs, and the feed grouping by game status.
package com.vellazo.contest_list_item

import com.vellazo.LucraUser
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraSchedule

data class ContestListItem(
    val contest: MatchupType,
    /** The viewing user; null when signed out. */
    val user: LucraUser? = null,
    val winnerFeeRate: Double = 0.0,
    val showPlayerCardDetail: Boolean = true,
    /** Minutes after the start during which a live contest may still be accepted. */
    val maxAcceptMinutes: Double = 0.0,
    val maxTeamSize: Int = 1,
) : PublicFeedListItem {
    override val schedule: LucraSchedule
        get() = (contest as? TopLevelMatchupType)?.schedule ?: LucraSchedule()
}

/** Card item of a sports top-level matchup, as seen by [user]. */
fun TopLevelContestListItem(
    contest: TopLevelMatchupType,
    user: LucraUser,
    winnerFeeRate: Double,
    showPlayerCardDetail: Boolean,
    maxAcceptMinutes: Double,
    maxTeamSize: Int,
): ContestListItem = ContestListItem(
    contest = contest,
    user = user,
    winnerFeeRate = winnerFeeRate,
    showPlayerCardDetail = showPlayerCardDetail,
    maxAcceptMinutes = maxAcceptMinutes,
    maxTeamSize = maxTeamSize,
)

/**
 * Contests and take-em matchups grouped by the status of their game: live games first, then upcoming
 * ones, each group ordered by start time. Finished games are left out.
 */
fun combineToPublicFeedListItem(
    contests: List<ContestListItem>,
    takeEmMatchups: List<TakeEmMatchup>,
): Map<LucraSchedule.Status, List<PublicFeedListItem>> {
    val items: List<PublicFeedListItem> = contests + takeEmMatchups
    return listOf(LucraSchedule.Status.IN_PROGRESS, LucraSchedule.Status.SCHEDULED)
        .associateWith { status ->
            items.filter { it.schedule.status == status }.sortedBy { it.schedule.startTime }
        }
        .filterValues { it.isNotEmpty() }
}
