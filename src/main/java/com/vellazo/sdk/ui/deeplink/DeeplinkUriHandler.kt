/*
 * Turns an incoming Uri into an SDK flow that opens contest details or joins a recreational game,
 * or returns null when neither applies.
 */
package com.vellazo.sdk.ui.deeplink

import android.net.Uri
import com.vellazo.ReferralDeeplink
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.JoinRecreationalGameDestination
import com.vellazo.deeplink.isParsableLucraDeeplink
import com.vellazo.sdk.core.ui.LucraUiProvider
import timber.log.Timber

/**
 * Parses [uri] as a Lucra deeplink ([isParsableLucraDeeplink]) and maps it to a [LucraUiProvider.LucraFlow];
 * unsupported shapes and parse failures return null.
 */
internal fun uriToLucraFlow(uri: Uri): LucraUiProvider.LucraFlow? =
    if (uri.isParsableLucraDeeplink()) {
        try {
            val referralDeeplink = ReferralDeeplink.fromUri(uri)
            // contestId is checked first, so a link carrying both ids opens contest details.
            when {
                referralDeeplink.contestId != null ->
                    LucraUiProvider.LucraFlow.Dynamic(
                        destination = ContestDetailsDestination,
                        route = ContestDetailsDestination.createRoute(referralDeeplink.contestId!!),
                    )
                referralDeeplink.gamesMatchupId != null ->
                    LucraUiProvider.LucraFlow.Dynamic(
                        destination = JoinRecreationalGameDestination,
                        route = JoinRecreationalGameDestination.createRoute(referralDeeplink.gamesMatchupId!!),
                    )
                else -> null
            }
        } catch (e: Exception) {
            // Any exception from parsing or route building is logged and becomes null instead of
            // reaching the caller.
            Timber.e(e, "Error parsing uri to LucraFlow")
            null
        }
    } else {
        // URIs that fail the Lucra deeplink check are never parsed.
        null
    }
