package com.vellazo.sdk.ui.push_notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.ui.LucraUiProvider
import com.vellazo.sdk.ui.deeplink.uriToLucraFlow
import com.vellazo.sdk.ui.push_notifications.DeeplinkConstants.NOTIFICATION_DEEPLINK
import com.vellazo.sdk.ui.push_notifications.DeeplinkConstants.NOTIFICATION_MESSAGE
import com.vellazo.sdk.ui.push_notifications.DeeplinkConstants.NOTIFICATION_TITLE
import com.vellazo.deeplink.isParsableLucraDeeplink

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class LucraPushNotificationService {

  companion object {

    /**
     * Registers the given Firebase token for push notifications once the Lucra client is available.
     */
    fun refreshFirebaseToken(token: String) {
      // Runs detached because waitForLucraClient suspends. If no client is returned, the token is
      // not registered.
      CoroutineScope(Dispatchers.IO).launch {
        try {
          LucraClient.waitForLucraClient()?.registerForPushNotifications(token)
        } catch (exception: Exception) {
          Timber.e("Unable to register push notification with server: $exception")
        }
      }
    }

    /**
     * Call this function when FirebaseMessagingService.onMessageReceived is called.
     * This will build and display a notification if the message data is recognized from a Lucra push message,
     * and it will take over the notification handling of the given [remoteMessage], told by the returned boolean.
     *
     * @param remoteMessage Message payload that triggered the notification.
     * @param activityClass The class name of the activity which is launched when clicked.
     * @param smallIcon Identifier of the resource to use as the small icon in the notification.Usually this is in a drawable.
     * @return True if the message was a Lucra notification and has been displayed. False otherwise.
     */
    fun handlePushNotification(
      context: Context,
      remoteMessage: RemoteMessage,
      activityClass: Class<*>,
      @DrawableRes smallIcon: Int
    ): Boolean {
      // Both checks return false so the host app keeps handling non-Lucra messages itself.
      if (remoteMessage.data.isEmpty()) { // Lucra notifications are handled by data payload.
        return false
      }

      if (!remoteMessage.isLucraNotification()) {
        return false
      }

      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      createDefaultNotificationChannelIfNeeded(notificationManager)

      // Navigate to the activity on clicking the notification.
      val targetIntent = Intent(context, activityClass)
      targetIntent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP
          or Intent.FLAG_ACTIVITY_SINGLE_TOP
      )

      targetIntent.let {
        it.putExtra(NOTIFICATION_TITLE, remoteMessage.notification?.title)
        it.putExtra(NOTIFICATION_MESSAGE, remoteMessage.notification?.body)
        // The raw deeplink string is stored here and parsed again in handleNotificationIntent.
        it.putExtra(NOTIFICATION_DEEPLINK, remoteMessage.data["deeplink"])

        // Ensure that the desired extras above are unique.
        it.action = "${Random.nextInt()}_action"
      }

      // Android 12 and above requires a mutability flag on every PendingIntent.
      val flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      val pi = PendingIntent.getActivity(context, 0, targetIntent, flag)

      val notificationBuilder = NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
        .setContentTitle(remoteMessage.notification?.title)
        .setContentText(remoteMessage.notification?.body)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setSmallIcon(smallIcon)
        .setContentIntent(pi)

      val notification = notificationBuilder.build()
      // A random id keeps each message as its own notification. Reusing an id would replace the
      // earlier one.
      notificationManager.notify(Random.nextInt(), notification)

      return true
    }

    /**
     * Call this function when an activity's intent changes. It could be when its onCreate() or
     * onNewIntent() is called.
     * If the given [intent] was from a notification, the associated LucraFlow will be returned.
     *
     * @return a LucraFlow if present in the given intent, null otherwise.
     */
    fun handleNotificationIntent(intent: Intent): LucraUiProvider.LucraFlow? {
      // Falls back to the plain "deeplink" key, in case the intent carries the message data
      // directly as extras.
      val deeplinkStr = intent.getStringExtra(NOTIFICATION_DEEPLINK)
        ?: intent.extras?.getString("deeplink")

      deeplinkStr?.let {
        val uri = Uri.parse(it)
        return uriToLucraFlow(uri)
      }

      return null
    }

    /**
     * Checks whether the given [RemoteMessage] was from Lucra by data payload.
     * @return True if a payload of a Lucra type was given. False otherwise.
     */
    private fun RemoteMessage.isLucraNotification(): Boolean {
      val deeplink = this.data["deeplink"] ?: return false
      // Any parse failure counts as not being a Lucra message.
      val uri = try {
        Uri.parse(deeplink)
      } catch (exception: Exception) {
        return false
      }
      return uri.isParsableLucraDeeplink()
    }

    private fun createDefaultNotificationChannelIfNeeded(
      notificationManager: NotificationManager
    ) {
      // Create channel if we are building and version O or above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // A channel is only created once. Its importance is fixed at creation, so later code
        // changes don't affect existing installs.
        if (notificationManager.getNotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID) == null) {
          val channel = NotificationChannel(
            DEFAULT_NOTIFICATION_CHANNEL_ID,
            DEFAULT_NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
          )

          notificationManager.createNotificationChannel(channel)
        }
      }
    }
  }

}
