package com.vellazo.sdk.ui.feature.profile

/**
 * Which verification steps are required before a funds action.
 *
 * @property depositDemographicRequired Deposit demographics must be provided before depositing.
 * @property depositVerificationRequired Account verification must be completed before depositing.
 * @property withdrawVerificationRequired Account verification must be completed before withdrawing.
 */
data class FundsActionFlags(
    val depositDemographicRequired: Boolean = false,
    val depositVerificationRequired: Boolean = false,
    val withdrawVerificationRequired: Boolean = false,
)
