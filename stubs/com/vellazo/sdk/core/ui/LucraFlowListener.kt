// Stand-in for the SDK core's host listener: told when a flow asks to close and asked whether to launch a new flow entry point.
package com.vellazo.sdk.core.ui

interface LucraFlowListener {
    fun onFlowDismissRequested(entryLucraFlow: LucraUiProvider.LucraFlow)

    /** Returns true when the host launches [entryLucraFlow] itself. */
    fun launchNewLucraFlowEntryPoint(entryLucraFlow: LucraUiProvider.LucraFlow): Boolean
}
