package com.vellazo.sdk.ui.state

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.FragmentActivity
import com.vellazo.LucraUser
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import org.junit.Assert.assertTrue

/** Starts the host over the store and shows [flow] as a fragment, as a host app does. */
internal fun <A : FragmentActivity> AndroidComposeTestRule<*, A>.openFlow(
    flow: LucraFlow,
    signedIn: LucraUser? = testUser(),
    fill: LucraStore.() -> Unit = {},
): Host = startHost(signedIn, fill).also { show(it.ui.getLucraFragment(flow)) }

/** Shows the games home page with the deeplink transformer games flows need; signed out, it opens without sign-in. */
internal fun <A : FragmentActivity> AndroidComposeTestRule<*, A>.openGamesHome(
    signedIn: LucraUser? = null,
    fill: LucraStore.() -> Unit = {},
): Host = startHost(signedIn) {
    addUser(testUser())
    enabledGates += Gate.UNAUTH_HOME_SCREEN_ENABLED
    fill()
}.also {
    it.graph.deeplinkProvider.transformer = { uri -> uri }
    show(it.ui.getLucraFragment(LucraFlow.HomePage()))
    waitForText("FeaturedGames")
}

internal fun AndroidComposeTestRule<*, *>.click(text: String) {
    val node = onAllNodesWithText(text).onFirst()
    runCatching { node.performScrollTo() } // stand-in screens scroll when their buttons don't fit
    node.performClick()
    waitForIdle()
}

internal fun AndroidComposeTestRule<*, *>.waitGone(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isEmpty() }

/** After the work in flight has settled, [text] is not on screen. */
internal fun AndroidComposeTestRule<*, *>.assertAbsent(text: String) {
    Thread.sleep(300) // some checks run off the main thread
    waitForIdle()
    assertTrue("$text is shown", onAllNodesWithText(text).fetchSemanticsNodes().isEmpty())
}

/** The test user, who last accepted the terms at [accepted]. */
internal fun tosUser(accepted: String?) =
    testUser().let { it.copy(privateInfo = it.privateInfo!!.copy(tosAcceptTimestamp = accepted)) }
