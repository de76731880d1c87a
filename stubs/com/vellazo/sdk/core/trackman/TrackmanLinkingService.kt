// Stand-in for the SDK's Trackman linking service: linking is required when the store says so and a user is signed in.
package com.vellazo.sdk.core.trackman

import com.vellazo.data.store.LucraStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class TrackmanLinkingService {

    /** Emits whenever the requirement changes, starting with the current one. */
    fun observeRequiresLinking(): Flow<Boolean> =
        combine(LucraStore.trackmanLinkingRequired, LucraStore.currentUserId) { required, userId ->
            required && userId != null
        }.distinctUntilChanged()

    /** The in-memory user is always fresh, so [useFreshUser] changes nothing here. */
    suspend fun shouldRequireLinking(useFreshUser: Boolean): Boolean =
        LucraStore.trackmanLinkingRequired.value && LucraStore.currentUserId.value != null
}
