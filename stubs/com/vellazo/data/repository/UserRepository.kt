// Stand-in for the SDK's user repository: the signed-in user's profile, notifications, matchups and account settings, computed from the in-memory store.
package com.vellazo.data.repository

import android.graphics.Bitmap
import com.vellazo.LucraUser
import com.vellazo.UsernameValidationResponse
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.data.store.ProfileMatchupKey
import com.vellazo.data.store.StoreNotification
import com.vellazo.data.store.storeCall
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchupTypeSection
import com.vellazo.profile.matchups.ProfileMatchups
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class UserRepository {

    /** The signed-in user (null while signed out), again on every change of the store's record. */
    fun getCurrentUserFlow(): Flow<Async<LucraUser?>> = flow {
        val failure = LucraStore.failureFor(Call.CURRENT_USER)
        if (failure != null) {
            emit(Fail(failure))
        } else {
            emitAll(LucraStore.currentUser.map { Success(it) })
        }
    }

    /** Loading, then the signed-in user's latest record; fails while signed out. */
    fun fetchLatestCurrentUserInfo(): Flow<Async<LucraUser>> =
        storeCall(Call.FETCH_USER) { LucraStore.requireCurrentUser() }

    /** The signed-in user's id, or null while signed out. */
    suspend fun waitForUserId(): String? = LucraStore.currentUserId.value

    /** Suspends until a user is signed in, then returns that user's id. */
    suspend fun waitForLoggedInStateAndGetId(): String = LucraStore.currentUserId.filterNotNull().first()

    suspend fun retrieveUserId(): String? = LucraStore.currentUserId.value

    /** Up to [limit] unread notifications of the signed-in user. */
    fun queryNotifications(limit: Int): Flow<Async<List<StoreNotification>>> = storeCall(Call.NOTIFICATIONS) {
        val userId = LucraStore.requireCurrentUser().id
        LucraStore.notifications.value.filter { it.userId == userId && !it.read }.take(limit)
    }

    /** Every type with every status, each holding the first [limit] of the signed-in user's matchups. */
    fun getProfileMatchups(limit: Int): Flow<Async<ProfileMatchups>> = storeCall(Call.PROFILE_MATCHUPS) {
        val userId = LucraStore.requireCurrentUser().id
        ProfileMatchups(
            types = ProfileMatchupType.entries.map { type ->
                ProfileMatchupTypeSection(
                    type = type,
                    statuses = ProfileMatchupStatus.entries.map { status ->
                        profileSection(userId, type, status, limit, offset = 0)
                    },
                )
            },
        )
    }

    /** One page of a type's status: [limit] matchups starting at [offset]. */
    fun getProfileMatchupsByTypeStatus(
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        limit: Int,
        offset: Int,
    ): Flow<Async<ProfileMatchupStatusSection>> = storeCall(Call.PROFILE_MATCHUPS) {
        profileSection(LucraStore.requireCurrentUser().id, type, status, limit, offset)
    }

    private fun profileSection(
        userId: String,
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        limit: Int,
        offset: Int,
    ): ProfileMatchupStatusSection {
        val all = LucraStore.profileMatchups.value[ProfileMatchupKey(userId, type, status)].orEmpty()
        return ProfileMatchupStatusSection(
            status = status,
            matchups = all.drop(offset).take(limit),
            totalMatchups = all.size,
            offset = offset,
            limit = limit,
            emptyState = if (all.isEmpty()) "No ${status.name.lowercase()} ${type.name.lowercase()} yet" else null,
        )
    }

    /** Stores [profileImageUri] as [user]'s picture and points the avatar at it. */
    fun saveProfileImage(user: LucraUser, profileImageUri: Bitmap): Flow<Async<Boolean>> =
        storeCall(Call.SAVE_PROFILE_IMAGE) {
            LucraStore.profileImages[user.id] = profileImageUri
            LucraStore.updateUser(user.id) { it.copy(avatarUrl = "$AVATAR_URL_PREFIX${user.id}/${System.nanoTime()}") }
            true
        }

    /** Valid unless another user (or the store's taken list) already has [username], ignoring case. */
    fun isUsernameValid(username: String): Flow<Async<UsernameValidationResponse?>> =
        storeCall(Call.VALIDATE_USERNAME) {
            if (isUsernameTaken(username, LucraStore.currentUserId.value)) {
                UsernameValidationResponse(isValid = false, reason = "The username $username is already taken.")
            } else {
                UsernameValidationResponse(isValid = true)
            }
        }

    /** Gives [userId] the name [username]; fails when it is taken. */
    fun updateUsername(userId: String, username: String): Flow<Async<LucraUser>> =
        storeCall(Call.UPDATE_USERNAME) {
            check(!isUsernameTaken(username, userId)) { "The username $username is already taken." }
            LucraStore.updateUser(userId) { it.copy(username = username) }
            LucraStore.users.value.getValue(userId)
        }

    private fun isUsernameTaken(username: String, exceptUserId: String?): Boolean =
        LucraStore.users.value.values.any { it.id != exceptUserId && it.username.equals(username, ignoreCase = true) } ||
            LucraStore.takenUsernames.any { it.equals(username, ignoreCase = true) }

    fun getSelfExclusionDate(userId: String): Flow<Async<Date?>> =
        storeCall(Call.SELF_EXCLUSION) { LucraStore.selfExclusionDates[userId] }

    /** Excludes the signed-in user until [date]. */
    fun setSelfExclusion(date: Date): Flow<Async<Boolean>> = storeCall(Call.SET_SELF_EXCLUSION) {
        LucraStore.selfExclusionDates[LucraStore.requireCurrentUser().id] = date
        true
    }

    companion object {
        /** Avatar URLs of images saved in the store start with this. */
        const val AVATAR_URL_PREFIX = "lucrastore://avatars/"
    }
}
