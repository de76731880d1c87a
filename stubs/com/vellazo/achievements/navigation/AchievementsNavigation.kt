// Stand-in for the achievements feature's navigation: its destination and a screen that shows its name and a back button.
package com.vellazo.achievements.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object AchievementsDestination : LucraNavigationDestination {
    override val route: String = "achievements"
}

fun NavGraphBuilder.achievementsGraph(
    onBackClick: () -> Unit,
) = standInScreen(AchievementsDestination) {
    listOf("onBackClick" to onBackClick)
}
