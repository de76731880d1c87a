// Stand-in for the SDK's sign-in manager: signed in or out as set by signIn/signOut, read from the in-memory store.
package com.vellazo.auth

import android.content.Context
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.data.store.LucraStore
import com.vellazo.data.store.mapState
import com.vellazo.data.store.storeCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class AuthManager {

    private val signedIn: StateFlow<Async<Boolean>> =
        LucraStore.currentUserId.mapState { Success(it != null) }

    /** Success(true) while a user is signed in, Success(false) otherwise. */
    fun isSignedIn(): StateFlow<Async<Boolean>> = signedIn

    /** Loading, then Success(true) once the user is signed out. */
    fun signOut(
        context: Context,
        shouldNavigate: Boolean = false,
        clearSession: Boolean = false,
    ): Flow<Async<Boolean>> = storeCall(LucraStore.Call.SIGN_OUT) {
        LucraStore.signOut()
        true
    }
}
