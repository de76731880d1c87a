/*
 * Exercises the push-notification service's static entry points and reads what it posts through
 * the NotificationManager shadow. message builds a RemoteMessage from a data map plus a
 * notification title and body. handle passes it to handlePushNotification, and tapIntents recovers
 * the Intent behind each posted notification's content PendingIntent. Those intents go to
 * handleNotificationIntent, which turns the deeplink into a flow the host can show. Messages with
 * no deeplink, or with an https one, return false and post nothing.
 */
package com.vellazo.sdk.ui.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.JoinRecreationalGameDestination
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.push_notifications.DeeplinkConstants
import com.vellazo.sdk.ui.push_notifications.LucraPushNotificationService
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LucraPushNotificationServiceTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Getters rather than stored values, so each access resolves against the application set up
     * for the running test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val manager: NotificationManager get() = context.getSystemService(NotificationManager::class.java)

    /** A message as the messaging service receives it: [data] plus a notification part with [title] and [body]. */
    private fun message(data: Map<String, String>, title: String = "Invited", body: String = "Join the contest") =
        RemoteMessage(Bundle().apply {
            data.forEach { (key, value) -> putString(key, value) }
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", body)
        })

    /**
     * Returns the Boolean the service reports, which the tests treat as whether it took the
     * message.
     */
    private fun handle(message: RemoteMessage) = LucraPushNotificationService.handlePushNotification(
        context, message, FragmentActivity::class.java, android.R.drawable.ic_dialog_info,
    )

    /**
     * The shadow of each content PendingIntent exposes the Intent it wraps, which is what a tap
     * would deliver.
     */
    private fun tapIntents() = shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntent }

    @Test fun refreshedTokenIsRegisteredInTheStore() {
        startHost()
        LucraPushNotificationService.refreshFirebaseToken("fcm-token-1")
        // The token reaches the store asynchronously, so the test polls pushToken for up to five
        // seconds.
        rule.waitUntil(5_000) { LucraStore.pushToken == "fcm-token-1" }
    }

    @Test fun ourMessagePostsANotificationWhoseTapOpensTheLinkedFlow() {
        val host = startHost(signedIn = testUser())
        // A contestId in the referral link must resolve to contest details for c-7. The tap intent
        // also carries the notification's title and message as extras.
        assertTrue(handle(message(mapOf("deeplink" to "vellazo://referral?contestId=c-7"))))
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("lucra_gcm_channel", posted.channelId)
        val tapped = tapIntents().single()
        assertEquals("Invited", tapped.getStringExtra(DeeplinkConstants.NOTIFICATION_TITLE))
        assertEquals("Join the contest", tapped.getStringExtra(DeeplinkConstants.NOTIFICATION_MESSAGE))
        // The !! fails the test at once if the tap intent yields no flow.
        val flow = LucraPushNotificationService.handleNotificationIntent(tapped)!!
        assertEquals(LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("c-7")), flow)
        // Showing the resolved flow in the host checks that the route really opens a screen
        // holding the contest id.
        rule.show(host.ui.getLucraFragment(flow))
        rule.waitForText("contestId: c-7")
    }

    /**
     * Two messages must give two notifications, each with its own tap intent, on a channel created
     * only once.
     */
    @Test fun eachMessageKeepsItsOwnNotificationAndLinkOnOneChannel() {
        handle(message(mapOf("deeplink" to "vellazo://referral?contestId=c-1"), title = "First"))
        handle(message(mapOf("deeplink" to "vellazo://referral?gamesMatchupId=g-2"), title = "Second"))
        assertEquals(1, manager.notificationChannels.size)
        // The shared channel is created at high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("lucra_gcm_channel").importance)
        // Keyed by title so the check does not depend on the order of notifications.
        // gamesMatchupId resolves to the join-game destination, while contestId resolves to
        // contest details.
        val flows = tapIntents().associate {
            it.getStringExtra(DeeplinkConstants.NOTIFICATION_TITLE) to LucraPushNotificationService.handleNotificationIntent(it)
        }
        assertEquals(
            mapOf(
                "First" to LucraFlow.Dynamic(ContestDetailsDestination, ContestDetailsDestination.createRoute("c-1")),
                "Second" to LucraFlow.Dynamic(JoinRecreationalGameDestination, JoinRecreationalGameDestination.createRoute("g-2")),
            ),
            flows,
        )
    }

    @Test fun messagesThatAreNotOursAreLeftToTheHost() {
        // An empty data map, a map with only a type, and an https deeplink must each return false.
        // The map's text labels whichever case fails.
        listOf(emptyMap(), mapOf("type" to "chat"), mapOf("deeplink" to "https://example.com/referral?contestId=c-1"))
            .forEach { assertFalse(it.toString(), handle(message(it))) }
        // None of the refused messages may leave a notification behind.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test fun intentWithoutOurExtraFallsBackToItsDeeplinkExtraOrGivesNoFlow() {
        // Without the extras the service adds, handleNotificationIntent falls back to a plain
        // deeplink extra. An intent with neither kind of extra gives null.
        val raw = Intent().putExtra("deeplink", "vellazo://referral?gamesMatchupId=g-3")
        assertEquals(
            LucraFlow.Dynamic(JoinRecreationalGameDestination, JoinRecreationalGameDestination.createRoute("g-3")),
            LucraPushNotificationService.handleNotificationIntent(raw),
        )
        assertNull(LucraPushNotificationService.handleNotificationIntent(Intent()))
    }
}
