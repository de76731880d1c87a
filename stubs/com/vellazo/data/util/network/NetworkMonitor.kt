// Stand-in for the SDK's network monitor: reports the store's online flag while the UI is resumed; restart re-reads it.
package com.vellazo.data.util.network

import com.vellazo.data.store.LucraStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

class NetworkMonitor {

    private val resumed = MutableStateFlow(false)
    private val restarts = MutableStateFlow(0)

    /** Checks the connection again; the current online state is emitted anew. */
    fun restart() {
        restarts.value++
    }

    /** While paused nothing is reported; on resume the current state is reported at once. */
    fun setResumed(isResumed: Boolean) {
        resumed.value = isResumed
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun isOnline(): Flow<Boolean> = resumed.flatMapLatest { isResumed ->
        if (isResumed) combine(LucraStore.networkOnline, restarts) { online, _ -> online } else emptyFlow()
    }
}
