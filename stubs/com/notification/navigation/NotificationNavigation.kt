// Stand-in for the notifications feature's navigation: its destination and a screen with a button per callback.
package com.notification.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.standInScreen

data object NotificationDestination : LucraNavigationDestination {
    override val route: String = "notifications"
}

fun NavGraphBuilder.notificationGraph(
    onBackClick: () -> Unit,
    onActionClickListener: (link: String) -> Unit,
) = standInScreen(NotificationDestination) {
    listOf(
        "onBackClick" to onBackClick,
        "onActionClickListener" to { onActionClickListener("https://example.com/notification-action") },
    )
}
