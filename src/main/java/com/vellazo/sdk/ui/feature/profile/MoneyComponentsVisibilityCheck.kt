/*
 * Shows money-related components only when real-money groups exist and the allowed contest types
 * are not FTP-only.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.data.repository.AllowedContestTypeConfiguration

/** Decides whether money-related components are shown. */
internal class MoneyComponentsVisibilityCheck {
    operator fun invoke(
        hasRealMoneyGroups: Boolean,
        allowedContestTypeConfiguration: AllowedContestTypeConfiguration
    ): Boolean = !allowedContestTypeConfiguration.isFTPOnly() && hasRealMoneyGroups
}
