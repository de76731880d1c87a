// Stand-in for the SDK's stats time window: the period a user's contest statistics cover.
package com.vellazo.stats

enum class UserStatTimePeriod(val days: Int?) {
    Week(7),
    Month(30),
    Year(365),
    /** No start limit. */
    AllTime(null),
}
