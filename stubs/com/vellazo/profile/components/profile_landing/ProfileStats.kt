// Stand-in for the profile module's stats sections: record with period picker, and the top opponents, games, players and recent contests.
package com.vellazo.profile.components.profile_landing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.profile.screens.ui_states.RecentContestStat
import com.vellazo.stats.GameStat
import com.vellazo.stats.OpponentStat
import com.vellazo.stats.PlayerStat
import com.vellazo.stats.UserStatTimePeriod

@Composable
fun YourContestStats(
    wins: Int,
    losses: Int,
    ties: Int,
    selectedTimePeriod: UserStatTimePeriod,
    onTimePeriodSelected: (UserStatTimePeriod) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("Your contest stats", style = h6Font(), color = onBackgroundColor())
        Text("W $wins  L $losses  T $ties", color = onBackgroundColor())
        TimePeriodPicker(selectedTimePeriod, onTimePeriodSelected)
    }
}

/** One chip per period; picking one calls [onTimePeriodSelected]. */
@Composable
internal fun TimePeriodPicker(
    selectedTimePeriod: UserStatTimePeriod,
    onTimePeriodSelected: (UserStatTimePeriod) -> Unit,
) {
    Row {
        UserStatTimePeriod.entries.forEach { period ->
            FilterChip(
                selected = period == selectedTimePeriod,
                onClick = { onTimePeriodSelected(period) },
                label = { Text(period.name) },
                modifier = Modifier.padding(end = 4.dp),
            )
        }
    }
}

@Composable
private fun StatsSection(title: String, onSeeAll: (() -> Unit)?, rows: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = h6Font(), color = onBackgroundColor(), modifier = Modifier.weight(1f))
            if (onSeeAll != null) TextButton(onClick = onSeeAll) { Text("See all") }
        }
        rows()
    }
}

@Composable
private fun StatRow(name: String, wins: Int, losses: Int, ties: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(name, color = onBackgroundColor(), modifier = Modifier.weight(1f))
        Text("$wins-$losses-$ties", color = onBackgroundColor())
    }
}

/** A tap on an opponent hands their user id to [showHeadToHead]. */
@Composable
fun TopOpponentStats(
    showHeadToHead: (String) -> Unit,
    opponents: List<OpponentStat>,
    onSeeAll: () -> Unit,
) {
    StatsSection("Top opponents", onSeeAll) {
        opponents.forEach {
            StatRow(it.username, it.wins, it.losses, it.ties, Modifier.clickable { showHeadToHead(it.userId) })
        }
    }
}

@Composable
fun TopGamesStats(topGames: List<GameStat>, onSeeAll: () -> Unit) {
    StatsSection("Top sports and games", onSeeAll) {
        topGames.forEach { StatRow(it.name, it.wins, it.losses, it.ties) }
    }
}

@Composable
fun TopPlayerStats(topPlayers: List<PlayerStat>, onSeeAll: () -> Unit) {
    StatsSection("Top players", onSeeAll) {
        topPlayers.forEach { StatRow(it.name, it.wins, it.losses, it.ties) }
    }
}

@Composable
fun RecentContestStats(recentContests: List<RecentContestStat>) {
    StatsSection("Recent contests", null) {
        recentContests.forEach {
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(it.title, color = onBackgroundColor(), modifier = Modifier.weight(1f))
                Text(it.result, color = onBackgroundColor())
            }
        }
    }
}
