// Stand-in for the SDK's balance selection: which funds an entry is paid from.
package com.vellazo

sealed class Balance {
    /** The user's own cash balance. */
    data class User(val amount: Double) : Balance()
}
