// Stand-in for the SDK's client entry point: holds the API key and the graph, and forwards flow events to the LucraUi it was given.
package com.vellazo.sdk.core

import com.vellazo.LucraNavigationDestination
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.LucraUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class LucraClient private constructor(
    val apiKey: String,
    val sdkGraph: LucraSdkGraph,
    private val lucraUi: LucraUi,
    private val rewardSheetAllowed: Boolean,
) {

    /** A flow asks to end: the LucraUi passes it on to the host's listener. */
    fun onLucraExit(lucraFlow: LucraFlow) {
        lucraUi.onFlowDismissRequested(lucraFlow)
    }

    /** True when the host takes over [destination] as a new flow of its own. */
    fun onInterceptDestination(destination: LucraNavigationDestination, route: String?): Boolean =
        lucraUi.onInterceptScreen(destination, route)

    fun setLucraFlowFromFragmentRecreation(lucraFlow: LucraFlow) {
        lucraUi.addLucraFlowFromFragment(lucraFlow)
    }

    fun removeLucraFlowFromFragment(lucraFlow: LucraFlow) {
        lucraUi.removeLucraFlowFromFragment(lucraFlow)
    }

    fun isRewardSheetAllowed(): Boolean = rewardSheetAllowed

    /** Records the device's push token in the store. */
    fun registerForPushNotifications(token: String) {
        LucraStore.pushToken = token
    }

    companion object {
        private val current = MutableStateFlow<LucraClient?>(null)
        private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

        /**
         * Creates the client for [lucraUi] (the host hands the same [sdkGraph] to it with
         * setLucraSdkGraph) and starts initializing with [apiKey]. A later call replaces the earlier client.
         */
        fun initialize(
            apiKey: String,
            lucraUi: LucraUi,
            sdkGraph: LucraSdkGraph = LucraSdkGraph(),
            rewardSheetAllowed: Boolean = true,
        ): LucraClient {
            val client = LucraClient(apiKey, sdkGraph, lucraUi, rewardSheetAllowed)
            current.value = client
            initScope.launch { sdkGraph.sdkInitializationState.initializeSdkTenant(apiKey) }
            return client
        }

        /** The initialized client; throws before [initialize]. */
        operator fun invoke(): LucraClient =
            checkNotNull(current.value) { "LucraClient.initialize(...) must be called first" }

        /** Waits up to [timeoutMillis] for [initialize]; null if it does not happen. */
        suspend fun waitForLucraClient(timeoutMillis: Long = 30_000): LucraClient? =
            withTimeoutOrNull(timeoutMillis) { current.filterNotNull().first() }
    }
}
