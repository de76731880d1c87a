/*
 * Hamburger click handler that reports ProfileAnalytics.hamburgerMenuPressed through
 * trackAnalytic, then calls openMegaMenu with the held coroutine scope and drawer state, in that
 * order.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.material3.DrawerState
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics
import kotlinx.coroutines.CoroutineScope

internal class SdkProfileHamburgerMenuClick(
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) : () -> Unit {

    override fun invoke() {
        trackAnalytic(ProfileAnalytics.hamburgerMenuPressed)

        openMegaMenu(scope, drawerState)
    }
}
