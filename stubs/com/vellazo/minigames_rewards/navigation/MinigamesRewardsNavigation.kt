// Stand-in for the mini-games rewards feature's navigation: rewards and claimed-rewards-by-game destinations and screens with a button per callback.
package com.vellazo.minigames_rewards.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MinigamesRewardsDestination : LucraNavigationDestination {
    override val route: String = "minigames_rewards"
}

data object MinigamesClaimedRewardsDestination : LucraNavigationDestination {
    override val route: String = "minigames_claimed_rewards"

    fun createRoute(gameName: String): String = standInRoute(route, "gameName" to gameName)
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.minigamesRewardsGraph(
    onBackClick: () -> Unit,
    onNavigateToClaimedRewards: (gameName: String) -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    standInScreen(MinigamesRewardsDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToClaimedRewards" to { onNavigateToClaimedRewards("game-1") },
        )
    }
    standInScreen(MinigamesClaimedRewardsDestination, listOf("gameName")) {
        listOf("onBackClick" to onBackClick)
    }
}
