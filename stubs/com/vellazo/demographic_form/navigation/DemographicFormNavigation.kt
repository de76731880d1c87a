// Stand-in for the demographic form feature's navigation: its destination and a screen that shows its name and a back button.
package com.vellazo.demographic_form.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object DemographicFormDestination : LucraNavigationDestination {
    override val route: String = "demographic_form"
}

fun NavGraphBuilder.demographicFormGraph(
    onBackClick: () -> Unit,
) = standInScreen(DemographicFormDestination) {
    listOf("onBackClick" to onBackClick)
}
