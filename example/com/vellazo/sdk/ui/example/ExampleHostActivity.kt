/*
 * Seeds the in-memory store, initializes the client with a new dependency graph and the UI entry
 * object, then stacks the profile pill component above a container that receives the profile flow
 * fragment. The store is filled before anything else so the profile screens first read a signed-in
 * user with a balance, one enabled gate and one matchup. The same graph is given to both the
 * client and the UI object.
 */
package com.vellazo.sdk.ui.example

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.vellazo.LucraUser
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.store.LucraStore
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraFlowListener
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraComponent
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.LucraUi

/**
 * A small host app: fills the in-memory store, builds the graph, and shows the profile flow as a
 * fragment above the profile pill component. Everything the SDK tells the host is printed.
 */
class ExampleHostActivity : FragmentActivity() {

    /**
     * Assigned in onCreate before any read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lucraUi: LucraUi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fillStore()

        lucraUi = LucraUi(object : LucraFlowListener {
            override fun onFlowDismissRequested(entryLucraFlow: LucraFlow) {
                println("host: flow dismiss requested: $entryLucraFlow")
            }

            override fun launchNewLucraFlowEntryPoint(entryLucraFlow: LucraFlow): Boolean {
                println("host: asked to launch $entryLucraFlow")
                return false
            }
        })
        val graph = LucraSdkGraph()
        LucraClient.initialize(API_KEY, lucraUi, graph)
        lucraUi.setLucraSdkGraph(graph)

        // A generated id gives the fragment transaction below a container to target.
        val flowContainer = FrameLayout(this).apply { id = View.generateViewId() }
        val pill = lucraUi.getLucraComponent(
            this,
            LucraComponent.ProfilePill { flow -> println("host: component launches $flow") },
        )
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pill, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 makes the flow container take all the vertical space left
            // under the wrap-content pill.
            addView(flowContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Only on first creation; after recreation the fragment manager restores the profile
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(flowContainer.id, lucraUi.getLucraFragment(LucraFlow.Profile))
                .commit()
        }
    }

    private fun fillStore() {
        // Clears earlier contents so every launch starts from the same seeded state.
        LucraStore.reset()
        LucraStore.knownApiKeys[API_KEY] = "Example tenant"
        LucraStore.enabledGates += Gate.REAL_MONEY_ACTIONS_ENABLED
        LucraStore.addUser(
            LucraUser(
                id = "user-1",
                username = "ExamplePlayer",
                privateInfo = LucraUser.PrivateInfo(balance = 42.5),
            )
        )
        LucraStore.addMatchup(TopLevelMatchupType(id = "contest-1", title = "Example matchup", wager = 5.0), listOf("player-1"))
        // Signs in by the id of the user added just above.
        LucraStore.signIn("user-1")
    }

    companion object {
        const val API_KEY = "example-api-key"
    }
}
