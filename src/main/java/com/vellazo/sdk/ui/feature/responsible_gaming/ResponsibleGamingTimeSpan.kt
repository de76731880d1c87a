package com.vellazo.sdk.ui.feature.responsible_gaming

import com.vellazo.common.addDaysToCurrentDate

import java.util.Date

enum class ResponsibleGamingTimeSpan(val displayName : String, val date : Date) {
    /**
     * Each date is computed once, when the enum first initializes, not at selection.
     */
    OneDay("One Day", Date().addDaysToCurrentDate(1)),
    OneWeek("One Week", Date().addDaysToCurrentDate(7)),
    OneMonth("One Month", Date().addDaysToCurrentDate(31)),
    OneYear("One Year", Date().addDaysToCurrentDate(365))
}
