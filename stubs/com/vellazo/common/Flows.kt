// Stand-in for the SDK's async-flow helpers: waits for the first finished (Success or Fail) state of a request flow.
package com.vellazo.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

/** The first [Async.complete] element; a flow that ends without one gives a [Fail]. */
suspend fun <T> Flow<Async<T>>.firstCompletion(): Async<T> =
    firstOrNull { it.complete } ?: Fail(NoSuchElementException("The flow ended without a result"))

/** Same as the extension, called with the flow as its argument. */
@JvmName("firstCompletionOf")
suspend fun <T> firstCompletion(flow: Flow<Async<T>>): Async<T> = flow.firstCompletion()
