/*
 * Names the responsible gaming form screen; its route string is the key the navigation graph
 * registers the screen under.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming.navigation

import com.vellazo.LucraNavigationDestination

internal data object ResponsibleGamingFormDestination : LucraNavigationDestination {
    override val route: String = "responsible_gaming_form_route"
    val destination: String = "responsible_gaming_form_destination"
}
