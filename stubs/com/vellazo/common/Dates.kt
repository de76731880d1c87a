// Stand-in for the SDK's date helpers: parses server timestamps, adds days, formats dates for display.
package com.vellazo.common

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private val datePatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd",
)

/** Parses an ISO-8601 timestamp (offset or `Z`, times without an offset are UTC); null when blank or unparsable. */
fun parseDate(date: String?): Date? {
    if (date.isNullOrBlank()) return null
    for (pattern in datePatterns) {
        val format = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
            isLenient = false
        }
        val position = ParsePosition(0)
        val parsed = format.parse(date, position)
        if (parsed != null && position.index == date.length) return parsed
    }
    return null
}

/** This date moved forward by [days] days. */
fun Date.addDaysToCurrentDate(days: Int): Date =
    Calendar.getInstance().apply {
        time = this@addDaysToCurrentDate
        add(Calendar.DAY_OF_YEAR, days)
    }.time

/** For example "March 5, 2025". */
fun Date.toMonthDayYear(): String = SimpleDateFormat("MMMM d, yyyy", Locale.US).format(this)
