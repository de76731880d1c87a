// Stand-in for the SDK's allowed-contest setting: which contests a user may join (Both, SYW = cash contests, GYP = free-to-play only).
package com.vellazo.data.repository

import com.vellazo.data.model.Configuration

sealed class AllowedContestTypeConfiguration {

    /** Cash and free-to-play contests. */
    data object Both : AllowedContestTypeConfiguration() {
        fun default(): AllowedContestTypeConfiguration = Both
    }

    /** Free-to-play contests only. */
    data object GYP : AllowedContestTypeConfiguration()

    /** Cash contests only. */
    data object SYW : AllowedContestTypeConfiguration()

    /** True when only free-to-play contests are allowed, so money actions are hidden. */
    fun isFTPOnly(): Boolean = this is GYP

    companion object {
        fun from(allowJoinCashContest: Boolean, allowJoinPointsContest: Boolean): AllowedContestTypeConfiguration = when {
            allowJoinCashContest && allowJoinPointsContest -> Both
            allowJoinCashContest -> SYW
            else -> GYP
        }

        fun toAllowedContestTypeConfiguration(configuration: Configuration): AllowedContestTypeConfiguration =
            from(configuration.allowJoinCashContest, configuration.allowJoinPointsContest)
    }
}
