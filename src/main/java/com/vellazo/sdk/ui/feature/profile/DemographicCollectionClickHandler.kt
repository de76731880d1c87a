/*
 * Click callback that sends an event through trackAnalytic and then opens demographic collection.
 * The event is always sent before navigation starts.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics

class DemographicCollectionClickHandler(
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val navigateToDemographicCollection: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        trackAnalytic(ProfileAnalytics.addFundsPressed)
        navigateToDemographicCollection()
    }
}
