/*
 * Names the profile screen's route, which the stats summary destination refers to as its required
 * parent.
 */
package com.vellazo.sdk.ui.feature.profile.navigation

import com.vellazo.LucraNavigationDestination

internal object SdkProfileDestination : LucraNavigationDestination {
    override val route: String = "sdk_profile_route"
    val destination: String = "sdk_profile_destination"
}
