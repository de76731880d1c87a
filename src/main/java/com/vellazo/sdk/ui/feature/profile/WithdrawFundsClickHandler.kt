/*
 * Click callback that records the withdraw-funds analytic event and then navigates to withdrawal,
 * in that order on every call.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics

class WithdrawFundsClickHandler(
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val navigateToWithdraw: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        trackAnalytic(ProfileAnalytics.withdrawFundsPressed)
        navigateToWithdraw()
    }
}
