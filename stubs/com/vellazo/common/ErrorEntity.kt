// Stand-in for the SDK's error description: a sealed error with a message, an optional sub-message and whether a retry may help.
package com.vellazo.common

sealed class ErrorEntity {
    abstract val message: String
    abstract val subMessage: String?

    open fun isRetryable(): Boolean = false

    data class Generic(
        override val message: String = "Something went wrong",
        override val subMessage: String? = null,
    ) : ErrorEntity()

    sealed class ApiError : ErrorEntity() {
        data class UnauthorizedApiKey(
            override val message: String = "Unauthorized API key",
            override val subMessage: String? = null,
        ) : ApiError()

        data class LocationBlocked(
            override val message: String = "Not available in your location",
            override val subMessage: String? = null,
        ) : ApiError()

        data class GenericError(
            override val message: String = "Something went wrong",
            override val subMessage: String? = null,
            val retryable: Boolean = true,
        ) : ApiError() {
            override fun isRetryable(): Boolean = retryable
        }
    }
}
