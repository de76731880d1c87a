/*
 * ID and user-visible name of the channel the push service creates on Android O and above.
 */
package com.vellazo.sdk.ui.push_notifications

internal const val DEFAULT_NOTIFICATION_CHANNEL_NAME = "LucraNotifications"

internal const val DEFAULT_NOTIFICATION_CHANNEL_ID = "lucra_gcm_channel"
