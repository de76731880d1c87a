// Stand-in for the SDK's contest repository: the public feed, take-em and recommended matchups, accepting and declining, all computed from the in-memory store.
package com.vellazo.data.repository.contest_repository

import com.vellazo.BannerItem
import com.vellazo.LucraUser
import com.vellazo.UserInfoBanner
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.data.store.storeCall
import com.vellazo.matchup.MatchupReward
import com.vellazo.matchup.MatchupStatus
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.type.OrderByEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ContestRepository {

    /**
     * Loading, then the recommended banners each time the store's list changes; banners about the
     * user's own info are left out while signed out. The flow ends with [scope]'s collector.
     */
    fun findAndSubRecommendedMatchups(scope: CoroutineScope, isSignedIn: Boolean): Flow<Async<List<BannerItem>>> = flow {
        emit(Loading())
        val failure = LucraStore.failureFor(Call.RECOMMENDED_MATCHUPS)
        if (failure != null) {
            emit(Fail(failure))
        } else {
            emitAll(
                LucraStore.recommendedMatchups.map { items ->
                    Success(if (isSignedIn) items else items.filterNot { it is UserInfoBanner })
                },
            )
        }
    }

    /** Take-em matchups about any of [playerIds]; all of them when no ids are given. */
    fun queryTakeEmMatchups(playerIds: List<String>): Flow<Async<List<TakeEmMatchup>>> =
        storeCall(Call.TAKE_EM_MATCHUPS) {
            LucraStore.takeEmMatchups.value.filter {
                playerIds.isEmpty() || it.playerOneId in playerIds || it.playerTwoId in playerIds
            }
        }

    /**
     * One page of the matchups the viewer may see, as (next cursor, page). [cursor] (from an earlier page) wins over [offset]; the next cursor is null on the
     * last page. [limit] caps the page only when [limitsFeedItems] is set.
     */
    fun queryMatchupTypes(
        isUserAuthedIn: Boolean,
        offset: Int,
        limit: Int,
        orderBy: OrderByEnum,
        contestId: String? = null,
        ownerId: String? = null,
        playerIds: List<String>,
        limitsFeedItems: Boolean = true,
        cursor: String? = null,
    ): Flow<Async<Pair<String?, List<MatchupType>>>> = storeCall(Call.QUERY_MATCHUPS) {
        val viewerId = if (isUserAuthedIn) LucraStore.currentUserId.value else null
        val players = LucraStore.matchupPlayerIds.value
        val visible = LucraStore.matchups.value
            .filter { it.isVisibleTo(viewerId) }
            .filter { contestId == null || it.id == contestId }
            .filter { ownerId == null || (it as? TopLevelMatchupType)?.owner?.id == ownerId }
            .filter { playerIds.isEmpty() || players[it.id].orEmpty().any { id -> id in playerIds } }
        val ordered = when (orderBy) {
            OrderByEnum.NewestToOldest -> visible.asReversed()
            OrderByEnum.StartingSoonest -> visible.sortedBy { (it as? TopLevelMatchupType)?.schedule?.startTime ?: Long.MAX_VALUE }
        }
        val start = (cursor?.toIntOrNull() ?: offset).coerceAtLeast(0)
        val page = ordered.drop(start).let { if (limitsFeedItems) it.take(limit.coerceAtLeast(0)) else it }
        val end = start + page.size
        (if (end < ordered.size) end.toString() else null) to page
    }

    /**
     * The signed-in user takes the other side of [contest]: it must be open, not their own, offer
     * [reward], and the user's funds must cover the wager, which is taken from them.
     */
    fun acceptTvtTopLevelMatchup(contest: TopLevelMatchupType, reward: MatchupReward): Flow<Async<Boolean>> =
        storeCall(Call.ACCEPT_MATCHUP) {
            val user = LucraStore.requireCurrentUser()
            val stored = LucraStore.matchups.value.firstOrNull { it.id == contest.id } as? TopLevelMatchupType
                ?: throw NoSuchElementException("No matchup ${contest.id}")
            check(stored.status == MatchupStatus.OPEN) { "Matchup ${contest.id} is ${stored.status}" }
            check(stored.owner?.id != user.id) { "The owner cannot accept their own matchup" }
            check(stored.rewards.any { it.id == reward.id }) { "Reward ${reward.id} is not offered for matchup ${contest.id}" }
            val privateInfo = user.privateInfo ?: LucraUser.PrivateInfo()
            check((privateInfo.combinedFunds ?: 0.0) >= stored.wager) { "Insufficient funds" }
            // The wager comes out of the cash balance first, then out of bonus funds.
            val fromBalance = minOf(privateInfo.balance, stored.wager)
            LucraStore.updateUser(user.id) {
                it.copy(
                    privateInfo = privateInfo.copy(
                        balance = privateInfo.balance - fromBalance,
                        bonusBalance = privateInfo.bonusBalance - (stored.wager - fromBalance),
                    ),
                )
            }
            LucraStore.updateMatchup(stored.id) { (it as TopLevelMatchupType).copy(status = MatchupStatus.ACCEPTED) }
            true
        }

    /**
     * The subscribed top-level matchups [ids] as they are now, again after every change to the
     * store's matchups; a failing subscription emits nothing.
     */
    fun subscribeTopLevelMatchupTypeContests(ids: List<String>): Flow<List<TopLevelMatchupType>> =
        if (LucraStore.failureFor(Call.SUBSCRIBE_MATCHUPS) != null) {
            emptyFlow()
        } else {
            LucraStore.matchups
                .map { list -> list.filterIsInstance<TopLevelMatchupType>().filter { it.id in ids } }
                .distinctUntilChanged()
        }

    /** Declines the invitation [shareId] sent to the signed-in user; Success(true) once declined. */
    fun declineContest(shareId: String): Flow<Async<Boolean>> = storeCall(Call.DECLINE_MATCHUP) {
        val userId = LucraStore.requireCurrentUser().id
        val matchup = LucraStore.matchups.value.firstOrNull { m ->
            m.shares.any { it.id == shareId && it.sentToUser?.id == userId }
        } ?: throw NoSuchElementException("No invitation $shareId for user $userId")
        check(LucraStore.declinedShareIds.add(shareId)) { "Invitation ${matchup.id}/$shareId was already declined" }
        true
    }

    /** Public matchups (no invitations) are seen by all; others by their owner and by invitees who have not declined. */
    private fun MatchupType.isVisibleTo(viewerId: String?): Boolean =
        shares.isEmpty() ||
            (viewerId != null &&
                ((this as? TopLevelMatchupType)?.owner?.id == viewerId ||
                    shares.any { it.sentToUser?.id == viewerId && it.id !in LucraStore.declinedShareIds }))
}
