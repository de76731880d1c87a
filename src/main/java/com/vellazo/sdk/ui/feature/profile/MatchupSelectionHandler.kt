/*
 * Sends a tapped matchup id to the details screen for the matchup type fixed at construction. That
 * type never changes for the handler's lifetime.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.profile.matchups.ProfileMatchupType

class MatchupSelectionHandler(
    private val selectedMatchupType: ProfileMatchupType,
    private val navigateToRecreationalMatchupDetails: (String) -> Unit,
    private val navigateToTournament: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (selectedMatchupType) {
            ProfileMatchupType.TOURNAMENTS -> navigateToTournament(id)
            ProfileMatchupType.GAMES -> navigateToRecreationalMatchupDetails(id)
            // For sports, the id is dropped and no navigation happens.
            ProfileMatchupType.SPORTS -> {}
        }
    }
}
