/*
 * Defines fixed analytics event descriptors for the Profile screen, each an AnalyticParts value
 * tagged with the Profile page. The load event carries only the page, while every press event adds
 * a component string and the Pressed action. Because they are vals on an object, each descriptor
 * is built once and shared wherever it is referenced. The component string alone tells one press
 * event from another.
 */
package com.vellazo.sdk.ui.feature.profile.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

/**
 * Analytics events for the Profile screen.
 */
internal object ProfileAnalytics {
    // Screen load analytics
    val loadProfile: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile
    )

    /**
     * Each press event below differs only in its component string, so a new button needs a new,
     * distinct string.
     */
    val editAvatarPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "EditAvatar",
        action = AnalyticsActions.Pressed
    )

    /**
     * Adding and withdrawing funds use separate component strings, so they are reported as
     * separate events.
     */
    val addFundsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "AddFunds",
        action = AnalyticsActions.Pressed
    )

    /**
     * "Menu" and "HamburgerMenu" are different strings, so presses on these two controls are
     * reported as separate events.
     */
    val menuPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "Menu",
        action = AnalyticsActions.Pressed
    )

    /**
     * "Matchups" and "MyMatchups" are different strings and count as separate events.
     */
    val matchupsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "Matchups",
        action = AnalyticsActions.Pressed
    )

    val notificationsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "Notifications",
        action = AnalyticsActions.Pressed
    )

    val hamburgerMenuPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "HamburgerMenu",
        action = AnalyticsActions.Pressed
    )

    val statsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "Stats",
        action = AnalyticsActions.Pressed
    )

    val withdrawFundsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "WithdrawFunds",
        action = AnalyticsActions.Pressed
    )

    val myMatchupsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "MyMatchups",
        action = AnalyticsActions.Pressed
    )

    val transactionHistoryPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "TransactionHistory",
        action = AnalyticsActions.Pressed
    )

    val lucraSupportPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "LucraSupport",
        action = AnalyticsActions.Pressed
    )

    val responsibleGamingPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "ResponsibleGaming",
        action = AnalyticsActions.Pressed
    )

    val myAchievementRewardsPressed: AnalyticParts = AnalyticParts(
        page = AnalyticsPages.Profile,
        component = "MyAchievementRewards",
        action = AnalyticsActions.Pressed
    )
}
