// Stand-in for the SDK's navigation destination contract: a screen's route, and the route that must already be on the back stack.
package com.vellazo

import java.io.Serializable

/**
 * A screen of the SDK navigation graph. [route] is what `navigate` is called with when no
 * built route is given. Serializable because a [com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow.Dynamic]
 * holds one and flows travel in Bundles through putSerializable.
 */
interface LucraNavigationDestination : Serializable {
    val route: String

    /** A route that has to be on the back stack before this destination may be opened. */
    val requiredParentRoute: String?
        get() = null
}
