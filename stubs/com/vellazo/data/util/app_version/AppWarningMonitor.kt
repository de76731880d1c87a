// Stand-in for the SDK's app-warning monitor: the user's naughty state as kept in the in-memory store.
package com.vellazo.data.util.app_version

import com.vellazo.HowNaughtyIsUser
import com.vellazo.data.store.LucraStore
import kotlinx.coroutines.flow.Flow

class AppWarningMonitor {
    val howNaughtyIsUserState: Flow<HowNaughtyIsUser> = LucraStore.naughtyState
}
