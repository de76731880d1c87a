// Stand-in for the SDK's event bus: SDK events published to whoever listens (for example the host).
package com.vellazo.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

sealed class Event {
    data class SportsContestAccepted(val id: String) : Event()
}

class EventService {
    private val _events = MutableSharedFlow<Event>(replay = 16)

    /** Events emitted so far (the last 16 are replayed to a new collector). */
    val events: SharedFlow<Event> = _events.asSharedFlow()

    suspend fun emitEvent(event: Event) {
        _events.emit(event)
    }
}
