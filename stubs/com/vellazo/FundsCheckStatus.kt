// Stand-in for the SDK's result of checking a user's funds before a money action.
package com.vellazo

sealed class FundsCheckStatus {
    data object IdVerificationRequired : FundsCheckStatus()
    data object InsufficientFunds : FundsCheckStatus()
    data object SufficientFunds : FundsCheckStatus()
}
