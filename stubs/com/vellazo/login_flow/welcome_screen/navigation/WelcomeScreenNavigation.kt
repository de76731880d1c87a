// Stand-in for the welcome screen's navigation: its destination and a screen with a button for its one callback.
package com.vellazo.login_flow.welcome_screen.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object WelcomeScreenDestination : LucraNavigationDestination {
    override val route: String = "welcome_screen"
}

fun NavGraphBuilder.welcomeScreenGraph(
    navigateToHomePage: () -> Unit,
) = standInScreen(WelcomeScreenDestination) {
    listOf("navigateToHomePage" to navigateToHomePage)
}
