/*
 * Draws a Lucra flow with Compose, either inside a fragment or as a standalone view.
 * LucraUiFragment reads its flow from the arguments in onCreate and registers the flow with
 * LucraClient when its view is created. Its ComposeView then shows LucraUiSdkApp inside
 * composition locals: the SDK graph, whether a LucraUiDialogFragment hosts it, the fragment
 * itself, safe padding and close-button visibility. onDestroy removes the registration.
 * getLucraUiViewWrapper builds the same content in a new ComposeView, without the dialog and
 * fragment locals.
 */
package com.vellazo.sdk.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.vellazo.core.designsystem.ext.LocalFragment
import com.vellazo.core.designsystem.ext.LocalIsDialog
import com.vellazo.core.designsystem.theme.LocalHideCloseButton
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.SafePadding
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.core.ui.isCloseButtonHidden
import com.vellazo.sdk.ui.state.LucraUiSdkApp
import org.jetbrains.annotations.ApiStatus

class LucraUiFragment : Fragment(R.layout.lucra_ui_sdk_fragment) {

    /**
     * Read only through requireFlow, which throws if onCreate found no flow.
     */
    private var lucraFlow : LucraFlow?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lucraFlow = arguments?.getSerializable(ARG_LUCRA_FLOW) as LucraFlow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, including after recreation; onDestroy undoes it with the
        // same flow.
        LucraClient().setLucraFlowFromFragmentRecreation(requireFlow())

        // The id must exist in lucra_ui_sdk_fragment, the layout given to the Fragment
        // constructor.
        val injectedComposeView = view.findViewById<ComposeView>(R.id.injectedComposeView)

        injectedComposeView.setContent {

            CompositionLocalProvider(
                LocalSdkDependencies provides LucraClient().sdkGraph,
                LocalIsDialog provides (parentFragment is LucraUiDialogFragment),
                LocalFragment provides this,
                LocalSafePadding provides SafePadding(
                    requireFlow().safePadding.topDp.dp,
                    requireFlow().safePadding.bottomDp.dp
                ),
                LocalHideCloseButton provides requireFlow().isCloseButtonHidden,
            ) {
                LucraUiSdkApp(requireFlow())
            }
        }
    }

    override fun onDestroy() {
        // Removes the flow registered in onViewCreated, before the fragment's own teardown.
        LucraClient().removeLucraFlowFromFragment(requireFlow())
        super.onDestroy()
    }

    private fun requireFlow(): LucraFlow = lucraFlow ?: throw IllegalStateException("LucraFlow not passed into fragment arguments! " +
            "Use LucraUiFragment.newInstance(lucraFlow)")

    companion object {
        private const val ARG_LUCRA_FLOW = "fragment_lucra_flow"

        // The flow travels in the arguments bundle, so the fragment can be recreated by the system
        // and still find it.
        fun newInstance(flow: LucraFlow): LucraUiFragment {
            return LucraUiFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_LUCRA_FLOW, flow)
                }
            }
        }
    }
}

@ApiStatus.Experimental
fun getLucraUiViewWrapper(context: Context, lucraFlow: LucraFlow): View {
    return ComposeView(context).apply {
        setContent {
            CompositionLocalProvider(
                LocalSdkDependencies provides LucraClient().sdkGraph,
                LocalSafePadding provides SafePadding(
                    lucraFlow.safePadding.topDp.dp,
                    lucraFlow.safePadding.bottomDp.dp
                ),
                LocalHideCloseButton provides lucraFlow.isCloseButtonHidden
            ) {
                LucraUiSdkApp(lucraFlow)
            }
        }
    }
}
