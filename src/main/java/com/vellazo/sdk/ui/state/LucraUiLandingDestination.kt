package com.vellazo.sdk.ui.state

import com.vellazo.LucraNavigationDestination

object LucraUiLandingDestination : LucraNavigationDestination {
    /**
     * Fixed route string; changing it changes the key this destination is navigated by.
     */
    override val route: String = "lucra_ui_landing_route"

    val destination: String = "lucra_ui_landing_destination"
}
