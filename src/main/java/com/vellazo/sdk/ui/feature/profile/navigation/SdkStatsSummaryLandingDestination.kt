/*
 * Names the stats summary landing route and ties it to the profile flow.
 */
package com.vellazo.sdk.ui.feature.profile.navigation

import com.vellazo.LucraNavigationDestination

internal object SdkStatsSummaryLandingDestination : LucraNavigationDestination {
    override val route: String = "sdk_stats_summary_landing_route"
    val destination: String = "sdk_stats_summary_landing_destination"
    /**
     * Reuses the profile route constant, so renaming that route updates this link as well.
     */
    override val requiredParentRoute: String = SdkProfileDestination.route
}
