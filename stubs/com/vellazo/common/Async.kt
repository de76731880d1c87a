// Stand-in for the SDK's common async result type: a sealed load state (Uninitialized, Loading, Success, Fail).
package com.vellazo.common

sealed class Async<out T> {

    /** True once the request has finished, either way. */
    open val complete: Boolean get() = false

    /** The value when this is a [Success], null otherwise. */
    open operator fun invoke(): T? = null

    fun asSuccess(): Success<T>? = this as? Success<T>

    companion object {
        fun isSuccessful(async: Async<*>): Boolean = async is Success

        fun <T> asSuccess(async: Async<T>): Success<T>? = async.asSuccess()

        fun <T> Async<T>.asFail(): Fail<T>? = this as? Fail<T>
    }
}

object Uninitialized : Async<Nothing>() {
    override fun toString(): String = "Uninitialized"
}

class Loading<out T> : Async<T>() {
    override fun equals(other: Any?): Boolean = other is Loading<*>
    override fun hashCode(): Int = Loading::class.hashCode()
    override fun toString(): String = "Loading"
}

data class Success<out T>(val value: T) : Async<T>() {
    override val complete: Boolean get() = true
    override operator fun invoke(): T = value
}

data class Fail<out T>(
    val error: Throwable,
    val errorEntity: ErrorEntity = ErrorEntity.Generic(message = error.message ?: "Something went wrong"),
) : Async<T>() {
    override val complete: Boolean get() = true
}
