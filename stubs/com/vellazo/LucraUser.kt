// Stand-in for the SDK's user model: public profile, private account info, and the funds/verification checks made on it.
package com.vellazo

data class LucraUser(
    val id: String,
    val username: String = "",
    val avatarUrl: String? = null,
    /** Present only for the signed-in user's own record. */
    val privateInfo: PrivateInfo? = null,
) {
    data class PrivateInfo(
        val balance: Double = 0.0,
        val bonusBalance: Double = 0.0,
        /** ISO-8601 time the user last accepted the terms of service, or null if never. */
        val tosAcceptTimestamp: String? = null,
        val accountStatus: VerificationStatus = VerificationStatus.Unverified,
        /** Demographic answers the user has given, keyed by field name. */
        val demographics: Map<String, String> = emptyMap(),
    ) {
        /** Cash balance plus bonus funds. */
        val combinedFunds: Double? get() = balance + bonusBalance
    }

    /** Whether [procedure] still has to be completed before a money action. */
    fun isVerificationRequired(procedure: VerificationProcedure): Boolean {
        val status = privateInfo?.accountStatus ?: return true
        return status !in procedure.satisfiedBy
    }

    /** Whether the tenant asks for demographic fields this user has not given yet. */
    fun requiresDemographicCollection(properties: DemographicUserProperties): Boolean {
        val given = privateInfo?.demographics.orEmpty()
        return properties.requiredFields.any { given[it].isNullOrBlank() }
    }

    /** Verification first, then whether there are spendable funds at all and they cover [atStake] (0.0: any funds). */
    fun checkAvailableFunds(procedure: VerificationProcedure, atStake: Double): FundsCheckStatus = when {
        isVerificationRequired(procedure) -> FundsCheckStatus.IdVerificationRequired
        (privateInfo?.combinedFunds ?: 0.0).let { it <= 0.0 || it < atStake } -> FundsCheckStatus.InsufficientFunds
        else -> FundsCheckStatus.SufficientFunds
    }

    companion object {
        fun empty(): LucraUser = LucraUser(id = "")
    }
}
