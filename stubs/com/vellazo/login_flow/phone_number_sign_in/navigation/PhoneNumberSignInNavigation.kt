// Stand-in for the phone number sign-in feature's navigation: its destination and a screen with a button per callback; finishing signs in the store's first user.
package com.vellazo.login_flow.phone_number_sign_in.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.data.store.LucraStore
import com.vellazo.standInScreen

data object PhoneNumberSignInDestination : LucraNavigationDestination {
    override val route: String = "phone_number_sign_in"
}

@Suppress("UNUSED_PARAMETER")
fun NavGraphBuilder.phoneNumberSignInGraph(
    onBackClick: () -> Unit,
    navigateToWelcomePage: () -> Unit,
    navigateToHomePage: () -> Unit,
    snackbarHostState: SnackbarHostState,
) = standInScreen(PhoneNumberSignInDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "navigateToWelcomePage" to navigateToWelcomePage,
        "navigateToHomePage" to {
            // Sign-in is complete here: the store's first user is signed in unless one already is.
            if (LucraStore.currentUserId.value == null) {
                LucraStore.users.value.keys.firstOrNull()?.let(LucraStore::signIn)
            }
            navigateToHomePage()
        },
    )
}
