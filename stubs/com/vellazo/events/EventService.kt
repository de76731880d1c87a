// Stand-in for the SDK's event bus: keeps the SDK events emitted (the last 16).
package com.vellazo.events

import kotlinx.coroutines.flow.MutableSharedFlow

sealed class Event {
    data class SportsContestAccepted(val id: String) : Event()
}

class EventService {
    private val _events = MutableSharedFlow<Event>(replay = 16)

    suspend fun emitEvent(event: Event) {
        _events.emit(event)
    }
}
