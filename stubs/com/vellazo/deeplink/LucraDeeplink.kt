// Stand-in for the SDK's deeplink recogniser: tells whether a URI is one of the SDK's own links.
package com.vellazo.deeplink

import android.net.Uri

/**
 * The SDK's own links: `vellazo://referral?contestId=<id>` or `vellazo://referral?gamesMatchupId=<id>`.
 */
object LucraDeeplink {
    const val SCHEME = "vellazo"
    const val HOST_REFERRAL = "referral"
    const val PARAM_CONTEST_ID = "contestId"
    const val PARAM_GAMES_MATCHUP_ID = "gamesMatchupId"
}

/** True for an SDK link (scheme and host match, case-insensitively). */
fun Uri.isParsableLucraDeeplink(): Boolean =
    scheme.equals(LucraDeeplink.SCHEME, ignoreCase = true) &&
        host.equals(LucraDeeplink.HOST_REFERRAL, ignoreCase = true)
