// Stand-in for the account detail feature's navigation: registers its screen, which shows its name and a back button.
package com.vellazo.account_detail.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.standInScreen

fun NavGraphBuilder.accountDetailRoute(
    onBackClick: () -> Unit,
) = standInScreen(route = "account_detail", name = "AccountDetail") {
    listOf("onBackClick" to onBackClick)
}
