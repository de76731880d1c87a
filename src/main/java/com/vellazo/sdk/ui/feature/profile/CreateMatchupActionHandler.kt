/*
 * Maps the selected profile matchup tab to the screen that creates that kind of matchup. The class
 * is itself a (ProfileMatchupType) -> Unit, so it can be passed directly as a callback.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.matchup.MatchupType
import com.vellazo.profile.matchups.ProfileMatchupType

class CreateMatchupActionHandler(
    private val navigateToFindTournament: () -> Unit,
    private val navigateToGYPContestCreation: () -> Unit,
    private val navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
) : (ProfileMatchupType) -> Unit {
    override fun invoke(type: ProfileMatchupType) {
        when (type) {
            ProfileMatchupType.TOURNAMENTS -> navigateToFindTournament()
            ProfileMatchupType.GAMES -> navigateToGYPContestCreation()
            // Sports is the only branch whose callback takes an argument, and it is given null.
            ProfileMatchupType.SPORTS -> navigateToCreateSportsContestMethod(null)
        }
    }
}
