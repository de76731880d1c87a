// Stand-in for the transaction history feature's navigation: its destination and a screen that shows its name and a back button.
package com.vellazo.transaction_history.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object TransactionHistoryDestination : LucraNavigationDestination {
    override val route: String = "transaction_history"
}

fun NavGraphBuilder.transactionHistoryGraph(
    onBackClick: () -> Unit,
) = standInScreen(TransactionHistoryDestination) {
    listOf("onBackClick" to onBackClick)
}
