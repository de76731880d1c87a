// Stand-in for the SDK's analytics logger: records every event in order and hands it to an optional host sink.
package com.vellazo.logger

import com.vellazo.logger.model.AnalyticEvent
import com.vellazo.logger.model.AnalyticParts
import timber.log.Timber

/** The application-wide analytics entry point. */
interface ApplicationLucraLogger {
    fun log(event: AnalyticEvent)
    fun trackFromParts(parts: AnalyticParts)
}

class LucraLogger(
    private val sink: ((AnalyticEvent) -> Unit)? = null,
) : ApplicationLucraLogger {
    private val _events = mutableListOf<AnalyticEvent>()

    /** Every event logged so far, oldest first. */
    val events: List<AnalyticEvent> get() = synchronized(_events) { _events.toList() }

    override fun log(event: AnalyticEvent) {
        synchronized(_events) { _events += event }
        Timber.d("analytics: %s %s", event.name, event.properties)
        sink?.invoke(event)
    }

    override fun trackFromParts(parts: AnalyticParts) {
        log(parts.toEvent())
    }
}
