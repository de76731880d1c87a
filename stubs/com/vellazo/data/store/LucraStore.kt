// Stand-in for the SDK's backend: one in-memory store that tests and the example app fill; every repository answer is computed from it.
package com.vellazo.data.store

import android.graphics.Bitmap
import com.vellazo.BannerItem
import com.vellazo.DemographicUserProperties
import com.vellazo.HowNaughtyIsUser
import com.vellazo.LucraUser
import com.vellazo.UserAchievement
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.UserReward
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

/**
 * The whole backend in memory. Fill it directly (the fields are public) or with the add/set helpers;
 * [reset] empties it. Repositories only read and change what is here.
 */
object LucraStore {

    /** Repository calls a test can make fail with [failWith]. */
    enum class Call {
        INITIALIZE,
        SIGN_OUT,
        CURRENT_USER,
        FETCH_USER,
        NOTIFICATIONS,
        PROFILE_MATCHUPS,
        SAVE_PROFILE_IMAGE,
        VALIDATE_USERNAME,
        UPDATE_USERNAME,
        SELF_EXCLUSION,
        SET_SELF_EXCLUSION,
        USER_STATS,
        CONFIGURATION,
        UPDATE_TOS,
        ACHIEVEMENTS,
        MARK_ACHIEVEMENT_VIEWED,
        MARK_ACHIEVEMENT_CLAIMED,
        COMBINED_REWARDS,
        MARK_REWARD_VIEWED,
        MARK_REWARD_CLAIMED,
        RECOMMENDED_MATCHUPS,
        TAKE_EM_MATCHUPS,
        QUERY_MATCHUPS,
        ACCEPT_MATCHUP,
        DECLINE_MATCHUP,
        SUBSCRIBE_MATCHUPS,
    }

    private val failures = ConcurrentHashMap<Call, Throwable>()

    /** Every later [call] fails with [error] until [clearFailure] or [reset]. */
    fun failWith(call: Call, error: Throwable = IllegalStateException("$call failed")) {
        failures[call] = error
    }

    fun clearFailure(call: Call) {
        failures.remove(call)
    }

    fun failureFor(call: Call): Throwable? = failures[call]

    // ── Tenant ──────────────────────────────────────────────────────────────

    /** API keys the backend accepts, each with its tenant's name. */
    val knownApiKeys: MutableMap<String, String> = ConcurrentHashMap()

    /** The tenant configuration; null means none has been loaded. */
    val configuration = MutableStateFlow<Configuration?>(Configuration())

    val enabledGates: MutableSet<Gate> = ConcurrentHashMap.newKeySet()

    @Volatile
    var demographicUserProperties = DemographicUserProperties()

    // ── Users and account ───────────────────────────────────────────────────

    /** Every user by id. */
    val users = MutableStateFlow<Map<String, LucraUser>>(emptyMap())

    /** Id of the signed-in user; null while signed out. */
    val currentUserId = MutableStateFlow<String?>(null)

    /** The signed-in user's record, following both [users] and [currentUserId]. */
    val currentUser: StateFlow<LucraUser?> = combineState(users, currentUserId) { all, id -> id?.let { all[it] } }

    /** Usernames taken besides those of [users] (compared ignoring case). */
    val takenUsernames: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Uploaded profile images by user id. */
    val profileImages: MutableMap<String, Bitmap> = ConcurrentHashMap()

    /** Self-exclusion end dates by user id. */
    val selfExclusionDates: MutableMap<String, Date> = ConcurrentHashMap()

    @Volatile
    var pushToken: String? = null

    val networkOnline = MutableStateFlow(true)

    val naughtyState = MutableStateFlow(HowNaughtyIsUser.Nice)

    val trackmanLinkingRequired = MutableStateFlow(false)

    val notifications = MutableStateFlow<List<StoreNotification>>(emptyList())

    /** Finished contests, one entry per user and contest, for the stats summaries. */
    val contestResults = MutableStateFlow<List<ContestResult>>(emptyList())

    // ── Contests ────────────────────────────────────────────────────────────

    /** The public matchups in creation order (the last one is the newest). */
    val matchups = MutableStateFlow<List<MatchupType>>(emptyList())

    /** The players each matchup is about, by matchup id. */
    val matchupPlayerIds = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    val takeEmMatchups = MutableStateFlow<List<TakeEmMatchup>>(emptyList())

    val recommendedMatchups = MutableStateFlow<List<BannerItem>>(emptyList())

    /** Invitations (matchup share ids) their invitee has declined. */
    val declinedShareIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Each user's own matchups as the profile groups them. */
    val profileMatchups = MutableStateFlow<Map<ProfileMatchupKey, List<MatchupType>>>(emptyMap())

    // ── Rewards ─────────────────────────────────────────────────────────────

    /** Achievements by user id. */
    val achievements = MutableStateFlow<Map<String, List<UserAchievement>>>(emptyMap())

    /** Earned tournament rewards by user id. */
    val tournamentRewards = MutableStateFlow<Map<String, List<UserReward>>>(emptyMap())

    // ── Helpers ─────────────────────────────────────────────────────────────

    fun addUser(user: LucraUser) {
        users.update { it + (user.id to user) }
    }

    fun updateUser(userId: String, transform: (LucraUser) -> LucraUser) {
        users.update { all ->
            val user = all[userId] ?: throw NoSuchElementException("No user $userId")
            all + (userId to transform(user))
        }
    }

    /** Signs in the stored user [userId]. */
    fun signIn(userId: String) {
        require(userId in users.value) { "No user $userId in the store; add it with addUser first" }
        currentUserId.value = userId
    }

    fun signOut() {
        currentUserId.value = null
    }

    fun requireCurrentUser(): LucraUser = currentUser.value ?: throw IllegalStateException("No user is signed in")

    fun addMatchup(matchup: MatchupType, playerIds: List<String> = emptyList()) {
        matchups.update { list -> list.filterNot { it.id == matchup.id } + matchup }
        matchupPlayerIds.update { it + (matchup.id to playerIds) }
    }

    fun updateMatchup(matchupId: String, transform: (MatchupType) -> MatchupType) {
        matchups.update { list ->
            require(list.any { it.id == matchupId }) { "No matchup $matchupId" }
            list.map { if (it.id == matchupId) transform(it) else it }
        }
    }

    fun setProfileMatchups(
        userId: String,
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        matchups: List<MatchupType>,
    ) {
        profileMatchups.update { it + (ProfileMatchupKey(userId, type, status) to matchups) }
    }

    fun addAchievements(userId: String, list: List<UserAchievement>) {
        achievements.update { it + (userId to it[userId].orEmpty() + list) }
    }

    fun addTournamentRewards(userId: String, list: List<UserReward>) {
        tournamentRewards.update { it + (userId to it[userId].orEmpty() + list) }
    }

    fun addNotification(notification: StoreNotification) {
        notifications.update { it + notification }
    }

    fun addContestResult(result: ContestResult) {
        contestResults.update { it + result }
    }

    /** Empties the store and clears every failure switch. */
    fun reset() {
        failures.clear()
        knownApiKeys.clear()
        configuration.value = Configuration()
        enabledGates.clear()
        demographicUserProperties = DemographicUserProperties()
        users.value = emptyMap()
        currentUserId.value = null
        takenUsernames.clear()
        profileImages.clear()
        selfExclusionDates.clear()
        pushToken = null
        networkOnline.value = true
        naughtyState.value = HowNaughtyIsUser.Nice
        trackmanLinkingRequired.value = false
        notifications.value = emptyList()
        contestResults.value = emptyList()
        matchups.value = emptyList()
        matchupPlayerIds.value = emptyMap()
        takeEmMatchups.value = emptyList()
        recommendedMatchups.value = emptyList()
        declinedShareIds.clear()
        profileMatchups.value = emptyMap()
        achievements.value = emptyMap()
        tournamentRewards.value = emptyMap()
    }
}

data class ProfileMatchupKey(
    val userId: String,
    val type: ProfileMatchupType,
    val status: ProfileMatchupStatus,
)

data class StoreNotification(
    val id: String,
    val userId: String,
    val title: String,
    val read: Boolean = false,
)

/** One user's outcome in one finished contest. */
data class ContestResult(
    val userId: String,
    val gameName: String,
    val playerId: String,
    val playerName: String,
    val opponentId: String,
    val opponentUsername: String,
    val outcome: Outcome,
    /** When the contest finished, in epoch milliseconds. */
    val finishedAt: Long,
) {
    enum class Outcome { WIN, LOSS, TIE }
}

/**
 * A one-shot request answered from the store: Loading, then Success with [compute]'s value, or Fail
 * when [call]'s failure switch is set or [compute] throws.
 */
internal fun <T> storeCall(call: LucraStore.Call, compute: () -> T): Flow<Async<T>> = flow {
    emit(Loading())
    val failure = LucraStore.failureFor(call)
    val result: Async<T> = if (failure != null) {
        Fail(failure)
    } else {
        try {
            Success(compute())
        } catch (e: Exception) {
            Fail(e)
        }
    }
    emit(result)
}
