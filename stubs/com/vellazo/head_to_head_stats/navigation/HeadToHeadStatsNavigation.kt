// Stand-in for the head-to-head stats feature's navigation: registers its screen, which shows its name and a back button.
package com.vellazo.head_to_head_stats.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.standInScreen

fun NavGraphBuilder.headToHeadStatsGraph(
    onBackClick: () -> Unit,
) = standInScreen(route = "head_to_head_stats", name = "HeadToHeadStats") {
    listOf("onBackClick" to onBackClick)
}
