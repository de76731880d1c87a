/*
 * Derives three funds-action flags from a loaded user and an optional configuration. Deferring KYC
 * until withdrawal makes the first flag depend on demographic collection and forces the second
 * flag to false.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.DemographicUserProperties
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration

/** Calculates funds action flags from the current user and configuration. */
internal class FundsActionFlagsCalculator {
    suspend operator fun invoke(
        userAsync: Async<LucraUser?>,
        configuration: Configuration?,
        demographicUserProperties: DemographicUserProperties
    ): FundsActionFlags {
        // A user that is still loading or has failed becomes null, so every flag is then false.
        val user = (userAsync as? Success)?.invoke()
        val deferKycUntilWithdrawal = configuration?.deferKycUntilWithdrawal == true
        val verificationRequired = user?.isVerificationRequired(VerificationProcedure.FullKYCVerification) == true
        return FundsActionFlags(
            deferKycUntilWithdrawal &&
                user?.requiresDemographicCollection(demographicUserProperties) == true,
            if (deferKycUntilWithdrawal) {
                // The third flag still reports that verification is required even when it is
                // deferred here.
                false
            } else {
                verificationRequired
            },
            verificationRequired
        )
    }
}
