// Stand-in for the SDK's referral link parser: reads the contest or games-matchup id out of an SDK deeplink.
package com.vellazo

import android.net.Uri
import com.vellazo.deeplink.LucraDeeplink
import com.vellazo.deeplink.isParsableLucraDeeplink

class ReferralDeeplink private constructor(
    contestId: String?,
    gamesMatchupId: String?,
) {
    var contestId: String? = contestId
        private set
    var gamesMatchupId: String? = gamesMatchupId
        private set

    companion object {
        /** Throws [IllegalArgumentException] for a URI that is not an SDK deeplink. */
        fun fromUri(uri: Uri): ReferralDeeplink {
            require(uri.isParsableLucraDeeplink()) { "Not a deeplink of this SDK: $uri" }
            return ReferralDeeplink(
                contestId = uri.getQueryParameter(LucraDeeplink.PARAM_CONTEST_ID)?.takeIf { it.isNotBlank() },
                gamesMatchupId = uri.getQueryParameter(LucraDeeplink.PARAM_GAMES_MATCHUP_ID)?.takeIf { it.isNotBlank() },
            )
        }
    }
}
