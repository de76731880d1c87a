// Stand-in for the "already onboarded" sign-in screen's navigation: its destination and a screen that shows its name and a back button.
package com.vellazo.login_flow.onboarded_already.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object OnboardedAlreadyDestination : LucraNavigationDestination {
    override val route: String = "onboarded_already"
}

fun NavGraphBuilder.onboardedAlreadyGraph(
    onBackClick: () -> Unit,
) = standInScreen(OnboardedAlreadyDestination) {
    listOf("onBackClick" to onBackClick)
}
