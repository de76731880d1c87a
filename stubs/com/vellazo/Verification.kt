// Stand-in for the SDK's identity-verification model: account statuses, procedures and the errors of a failed attempt.
package com.vellazo

enum class VerificationStatus {
    Unverified,
    AgeVerified,
    Verified,
    FailedVerification,
    ErroredVerification,
}

enum class VerificationProcedure(internal val satisfiedBy: Set<VerificationStatus>) {
    /** Proves only the user's age; full verification covers it too. */
    AgeAssuranceVerification(setOf(VerificationStatus.AgeVerified, VerificationStatus.Verified)),
    FullKYCVerification(setOf(VerificationStatus.Verified)),
}

enum class IDVerifyError {
    IdProcessingError,
}
