/*
 * Key names for notification intent extras; LucraPushNotificationService stores the title, message
 * and deeplink under them.
 */
package com.vellazo.sdk.ui.push_notifications

object DeeplinkConstants {
    const val SCREEN_DESTINATION_KEY = "destination"
    const val SCREEN_NOTIFICATIONS = "notifications"
    const val NOTIFICATION_TITLE = "notificationTitle"
    const val NOTIFICATION_MESSAGE = "notificationMessage"
    const val NOTIFICATION_DEEPLINK = "notificationDeeplink"
}
