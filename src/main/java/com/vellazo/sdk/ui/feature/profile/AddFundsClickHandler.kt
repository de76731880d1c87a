/*
 * Click callback usable wherever a () -> Unit is expected. Each call records the add-funds
 * analytic event, then triggers deposit navigation.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics

class AddFundsClickHandler(
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val navigateToDeposit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        trackAnalytic(ProfileAnalytics.addFundsPressed)
        navigateToDeposit()
    }
}
