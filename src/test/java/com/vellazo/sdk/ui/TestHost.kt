package com.vellazo.sdk.ui

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vellazo.LucraUser
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraFlowListener
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow

const val TEST_API_KEY = "test-api-key"

/** The host's listener, recording what the module tells it. */
class RecordingListener(var interceptNewFlows: Boolean = false) : LucraFlowListener {
    val dismissed = mutableListOf<LucraFlow>()
    val launched = mutableListOf<LucraFlow>()

    override fun onFlowDismissRequested(entryLucraFlow: LucraFlow) {
        dismissed += entryLucraFlow
    }

    override fun launchNewLucraFlowEntryPoint(entryLucraFlow: LucraFlow): Boolean {
        launched += entryLucraFlow
        return interceptNewFlows
    }
}

/** What a host app holds after starting the module. */
class Host(val ui: LucraUi, val listener: RecordingListener, val graph: LucraSdkGraph)

fun testUser(id: String = "user-1", username: String = "PlayerOne", balance: Double = 25.0) =
    LucraUser(id = id, username = username, privateInfo = LucraUser.PrivateInfo(balance = balance))

/**
 * Starts the module the way a host app does, over a fresh in-memory store: the store knows the test
 * API key, [signedIn] (if any) is signed in, [fill] adds the rest before the client initializes.
 */
fun startHost(signedIn: LucraUser? = null, fill: LucraStore.() -> Unit = {}): Host {
    LucraStore.reset()
    LucraStore.knownApiKeys[TEST_API_KEY] = "Test tenant"
    signedIn?.let {
        LucraStore.addUser(it)
        LucraStore.signIn(it.id)
    }
    LucraStore.fill()
    val listener = RecordingListener()
    val ui = LucraUi(listener)
    val graph = LucraSdkGraph()
    LucraClient.initialize(TEST_API_KEY, ui, graph)
    ui.setLucraSdkGraph(graph)
    return Host(ui, listener, graph)
}

/** Adds [fragment] to the activity's content, as a host app does. */
fun <A : FragmentActivity> AndroidComposeTestRule<*, A>.show(fragment: Fragment) {
    runOnUiThread {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }
}

/** Waits until [text] is on screen. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
