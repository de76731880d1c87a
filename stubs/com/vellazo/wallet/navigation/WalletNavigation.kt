// Stand-in for the wallet feature's navigation: its destination and a screen with a button per callback.
package com.vellazo.wallet.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.standInScreen

data object WalletDestination : LucraNavigationDestination {
    override val route: String = "wallet"
}

fun NavGraphBuilder.walletGraph(
    onBackClick: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToWithdrawal: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onNavigateToResponsibleGaming: () -> Unit,
    onNavigateToContact: () -> Unit,
    onNavigateToPhoneSignIn: () -> Unit,
    onNavigateToExitSdk: () -> Unit,
    onNavigateToDemographicForm: () -> Unit,
    onNavigateToVerifyIdentityForAddFunds: (VerificationProcedure) -> Unit,
    onNavigateToVerifyIdentityForWithdraw: (VerificationProcedure) -> Unit,
) = standInScreen(WalletDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "onNavigateToAddFunds" to onNavigateToAddFunds,
        "onNavigateToWithdrawal" to onNavigateToWithdrawal,
        "onNavigateToTransactionHistory" to onNavigateToTransactionHistory,
        "onNavigateToResponsibleGaming" to onNavigateToResponsibleGaming,
        "onNavigateToContact" to onNavigateToContact,
        "onNavigateToPhoneSignIn" to onNavigateToPhoneSignIn,
        "onNavigateToExitSdk" to onNavigateToExitSdk,
        "onNavigateToDemographicForm" to onNavigateToDemographicForm,
        "onNavigateToVerifyIdentityForAddFunds" to {
            onNavigateToVerifyIdentityForAddFunds(VerificationProcedure.FullKYCVerification)
        },
        "onNavigateToVerifyIdentityForWithdraw" to {
            onNavigateToVerifyIdentityForWithdraw(VerificationProcedure.FullKYCVerification)
        },
    )
}
