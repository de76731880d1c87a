// Stand-in for the design system's contest cards: a feed contest, a take-em matchup and the empty-feed card, each with its action buttons.
package com.vellazo.core.designsystem.component.contests.card

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.h6Font

private val MatchupType.title: String
    get() = when (this) {
        is TopLevelMatchupType -> title
        is TournamentMatchupType -> title
        is GamesMatchupType -> title
    }.ifBlank { id }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ContestCard(
    contest: ContestListItem,
    isSimilar: Boolean,
    onCreateSimilarContest: (MatchupType) -> Unit,
    navigateToDetails: (MatchupType) -> Unit,
    onAcceptContestClick: (MatchupType) -> Unit,
    onPassContest: (MatchupType) -> Unit,
    onAcceptTakeEm: (MatchupType) -> Unit,
    showHeader: Boolean,
    showSimilarAndDetailButtons: Boolean,
    isSpreadEnabled: Boolean,
) {
    val matchup = contest.contest
    // A tap on the card opens the contest's details.
    Card(
        onClick = { navigateToDetails(matchup) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            if (showHeader) Text(if (isSimilar) "SIMILAR CONTEST" else "CONTEST", style = CaptionFont())
            Text(matchup.title, style = h6Font())
            if (matchup is TopLevelMatchupType) {
                Text("Wager: ${matchup.wager}" + if (isSpreadEnabled) " (spread)" else "")
            }
            FlowRow {
                Button(onClick = { onAcceptContestClick(matchup) }) { Text("Accept") }
                TextButton(onClick = { onPassContest(matchup) }) { Text("Pass") }
                if (showSimilarAndDetailButtons) {
                    TextButton(onClick = { onCreateSimilarContest(matchup) }) { Text("Create similar") }
                }
            }
        }
    }
}

/** A take-em matchup; "Create" hands its two player ids and metric id to [onCreateTakeEm]. */
@Composable
fun TakeEmCard(
    matchup: TakeEmMatchup,
    liveContestMaxAcceptMinutes: Double,
    onCreateTakeEm: (String, String, String) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(matchup.title.ifBlank { matchup.id }, style = h6Font())
            Text("Open for ${liveContestMaxAcceptMinutes.toInt()} min after start", style = CaptionFont())
            Button(onClick = { onCreateTakeEm(matchup.playerOneId, matchup.playerTwoId, matchup.metricId) }) {
                Text("Create")
            }
        }
    }
}

@Composable
fun NoActiveContestsCard(styleGuide: LucraStyleGuide, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("No active contests", style = h6Font(), color = styleGuide.colors.onSurface)
            Button(onClick = onClick) { Text("Create a contest") }
        }
    }
}
