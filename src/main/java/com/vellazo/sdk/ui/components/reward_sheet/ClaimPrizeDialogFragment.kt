package com.vellazo.sdk.ui.components.reward_sheet

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.LucraClient

/**
 * Full-screen dialog hosting [ClaimPrizeSheetOverlay]. The seeded items are handed to the sheet's
 * view model on first composition; that view model lives in this fragment's store, so it keeps
 * them across configuration changes. Without seeded items the sheet fetches the user's rewards.
 */
class ClaimPrizeDialogFragment : DialogFragment() {

    private var seededItems: List<ClaimPrizeSheetItem>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            CompositionLocalProvider(
                LocalSdkDependencies provides LucraClient().sdkGraph,
            ) {
                ClaimPrizeSheetOverlay(
                    onDismiss = { dismissAllowingStateLoss() },
                    seededItems = seededItems,
                )
            }
        }
    }

    companion object {
        /**
         * A sheet that fetches the signed-in user's unclaimed rewards.
         */
        fun newInstance(): ClaimPrizeDialogFragment = ClaimPrizeDialogFragment()

        /**
         * A sheet that shows [items].
         */
        fun newInstance(items: List<ClaimPrizeSheetItem>): ClaimPrizeDialogFragment =
            ClaimPrizeDialogFragment().apply { seededItems = items }
    }
}
