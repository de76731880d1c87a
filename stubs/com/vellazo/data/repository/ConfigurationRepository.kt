// Stand-in for the SDK's configuration repository: the tenant configuration kept in the in-memory store, and accepting its terms.
package com.vellazo.data.repository

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.LucraStore.Call
import com.vellazo.data.store.storeCall
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class ConfigurationRepository {

    /** The configuration loaded so far; null until one exists. */
    fun getLatestConfiguration(): StateFlow<Configuration?> = LucraStore.configuration

    /** Loading, then every configuration as it changes; Fail when loading it fails. */
    val latestConfigurationAsync: Flow<Async<Configuration>> = flow {
        emit(Loading())
        val failure = LucraStore.failureFor(Call.CONFIGURATION)
        if (failure != null) {
            emit(Fail(failure))
        } else {
            emitAll(LucraStore.configuration.filterNotNull().map { Success(it) })
        }
    }

    /** Records now as the signed-in user's acceptance of the terms of service. */
    fun updateTosDate(): Flow<Async<Boolean>> = storeCall(Call.UPDATE_TOS) {
        val user = LucraStore.requireCurrentUser()
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
        LucraStore.updateUser(user.id) { current ->
            current.copy(privateInfo = (current.privateInfo ?: LucraUser.PrivateInfo()).copy(tosAcceptTimestamp = now))
        }
        true
    }
}
