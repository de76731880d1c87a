// Stand-in for the reward selection feature's navigation: its destination keyed by contest id and a screen with a button per callback.
package com.vellazo.feature.reward_selection_flow.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object RewardSelectionDestination : LucraNavigationDestination {
    override val route: String = "reward_selection"

    fun createRoute(contestId: String): String = standInRoute(route, "contestId" to contestId)
}

fun NavGraphBuilder.rewardSelectionGraph(
    onBackClick: () -> Unit,
    onRewardSelected: (rewardId: String) -> Unit,
) = standInScreen(RewardSelectionDestination, listOf("contestId")) {
    listOf(
        "onBackClick" to onBackClick,
        "onRewardSelected" to { onRewardSelected("reward-1") },
    )
}
