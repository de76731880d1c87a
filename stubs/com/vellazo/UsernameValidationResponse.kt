// Stand-in for the SDK's username check answer: whether a name may be used and why not.
package com.vellazo

data class UsernameValidationResponse(
    val isValid: Boolean,
    val reason: String? = null,
)
