/*
 * Shows a Lucra flow full-screen inside a dialog. newInstance stores the flow in the arguments
 * bundle, and onCreate reads it back. onViewCreated then places a LucraUiFragment for that flow
 * into the layout's fragment_container through the child fragment manager. onCreateDialog removes
 * the title bar, and onStart stretches the window to fill the screen with no background.
 * onCreateView keeps the content above the keyboard: by padding on API 30 and above, and by resize
 * soft-input mode below that.
 */
package com.vellazo.sdk.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow

class LucraUiDialogFragment : DialogFragment() {

    /**
     * Set in onCreate from the arguments bundle; every later read goes through requireFlow, so a
     * missing flow fails with a message that points to newInstance.
     */
    private var lucraFlow : LucraFlow?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes, or the flow is not found.
        lucraFlow = arguments?.getSerializable(ARG_LUCRA_FLOW) as LucraFlow
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested on the dialog before it shows any content, so the flow can use the whole
        // window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Runs on each start, once the dialog and its window exist, so the full-screen size is set
        // every time the dialog shows.
        dialog?.window?.let { window ->
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

            // Clearing the window background removes the default dialog frame, so only the
            // inflated layout is visible.
            window.setBackgroundDrawable(null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.lucra_ui_wrapper_dialog, container, false)

        // From API 30 the keyboard height is read from the insets; older versions let the window
        // resize itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The listener sits on the decor view, but the padding goes on view.rootView, so the
            // whole wrapper moves up.
            ViewCompat.setOnApplyWindowInsetsListener(
                requireDialog().window?.decorView!!
            ) { _, insets ->

                // Lift the content above the keyboard, minus the space the navigation bar already takes
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

                // With a 900 px keyboard and a 48 px navigation bar, the bottom padding is 852 px;
                // with the keyboard closed it is 0.
                view.rootView.setPadding(
                    0,
                    0,
                    0,
                    (imeHeight - navBarBottom).coerceAtLeast(0),
                )
                // The insets are returned unchanged, so child views still receive them.
                insets
            }
        } else {
            // The window shrinks when the keyboard opens, so no manual padding is needed.
            requireDialog().window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After a configuration change the child fragment manager has restored the flow fragment,
        // so a new one is added only on the first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().run {
                // replace keeps exactly one flow fragment in the container; requireFlow throws
                // here if the arguments had no flow.
                replace(R.id.fragment_container, LucraUiFragment.newInstance(requireFlow()))
                commit()
            }
        }
    }

    private fun requireFlow(): LucraFlow = lucraFlow
        ?: throw IllegalStateException("LucraFlow not passed into fragment arguments! " +
                "Use LucraUiDialogFragment.newInstance(lucraFlow)")

    companion object {
        private const val ARG_LUCRA_FLOW = "dialog_lucra_flow"

        // This is the entry point that makes requireFlow work: the arguments bundle survives
        // recreation, so onCreate can read the flow again after a configuration change.
        fun newInstance(flow: LucraFlow): LucraUiDialogFragment {
            return LucraUiDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_LUCRA_FLOW, flow)
                }
            }
        }
    }
}
