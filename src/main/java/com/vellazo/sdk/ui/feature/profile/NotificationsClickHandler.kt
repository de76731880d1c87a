/*
 * Click callback that logs the notifications-pressed analytic event, then navigates to the
 * notification destination.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.LucraNavigationDestination
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics
import com.notification.navigation.NotificationDestination

class NotificationsClickHandler(
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        trackAnalytic(ProfileAnalytics.notificationsPressed)
        // The route comes from NotificationDestination itself, so it always matches the
        // destination passed alongside it.
        onNavigateToDestination(NotificationDestination, NotificationDestination.route)
    }
}
