// Stand-in for the SDK's sports schedule: when a game starts and whether it is upcoming or live.
package com.vellazo.sports_contests

data class LucraSchedule(
    val status: Status = Status.SCHEDULED,
    /** Start time in epoch milliseconds. */
    val startTime: Long = 0L,
) {
    enum class Status {
        SCHEDULED,
        IN_PROGRESS,
    }
}
