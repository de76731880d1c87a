// Stand-in for the tenant configuration the SDK loads at start: fees, limits, money modes and the terms-of-service date.
package com.vellazo.data.model

data class Configuration(
    /** Share of the pot kept as a fee, 0.0 to 1.0. */
    val winnerFeeRate: Double = 0.1,
    /** Minutes after the start during which a live contest may still be accepted. */
    val liveContestMaxAcceptMinutes: Double = 15.0,
    val maxTeamSize: Int = 5,
    /** Most contests one feed request asks for. */
    val maxContestAmount: Double = 20.0,
    /** Whether the public feed is cut to the configured amount. */
    val limitsFeedItems: Boolean = true,
    /** ISO-8601 time the terms of service last changed. */
    val termsAndConditionsLastChanged: String? = null,
    val allowJoinCashContest: Boolean = true,
    val allowJoinPointsContest: Boolean = true,
    /** Ask for full identity verification only at the first withdrawal. */
    val deferKycUntilWithdrawal: Boolean = false,
)
