package com.vellazo.sdk.ui.feature.responsible_gaming

import com.vellazo.common.addDaysToCurrentDate

import java.util.Date

enum class ResponsibleGamingTimeSpan(val displayName : String, private val days : Int) {
    /**
     * Each date is computed when it is read, so a saved span counts from the time of saving.
     */
    OneDay("One Day", 1),
    OneWeek("One Week", 7),
    OneMonth("One Month", 31),
    OneYear("One Year", 365);

    val date : Date
        get() = Date().addDaysToCurrentDate(days)
}
