/*
 * Renders the profile's matchup area from a three-state UI state: a spinner, a retry message, or
 * tabs by matchup type with status chips and a paged list. The caller owns the selection; taps
 * only report the chosen type, status or matchup id upward. For paging, a snapshot flow of
 * visible-versus-total item counts feeds the load-more chain that ends in onLoadMoreMatchups, and
 * the list state and that effect are rebuilt whenever type or status changes. Private helpers at
 * the end turn matchups and enum values into display text.
 */
package com.vellazo.sdk.ui.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType

/** The next page is asked for once the last visible row is this close to the end of the list. */
private const val LOAD_MORE_THRESHOLD = 3

/**
 * The user's matchups: one tab per matchup type, a chip per status of the selected type, and the
 * selected section's matchups. Scrolling near the end of the list asks for the next page.
 */
@Composable
internal fun ProfileMatchupsSection(
    uiState: ProfileMatchupsUiState,
    selectedType: ProfileMatchupType,
    selectedStatus: ProfileMatchupStatus,
    onTypeSelected: (ProfileMatchupType) -> Unit,
    onStatusSelected: (ProfileMatchupStatus) -> Unit,
    navigateToMatchupDetails: (String) -> Unit,
    isLoadingMore: Boolean,
    refreshMatchups: () -> Unit,
    onStartGameCallback: (ProfileMatchupType) -> Unit,
    modifier: Modifier = Modifier,
    onLoadMoreMatchups: () -> Unit = {},
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = "My Matchups",
            color = onBackgroundColor(),
            style = H6Font(),
            modifier = Modifier.padding(bottom = 8.dp),
        )
        when (uiState) {
            // weight(1f) gives the spinner all the height left under the title, so it is centred
            // in the free space.
            ProfileMatchupsUiState.Loading -> Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                LoadingIcon()
            }

            ProfileMatchupsUiState.LoadFailed -> Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Unable to load your matchups.",
                    color = onBackgroundColor(),
                    style = h5Font(),
                )
                // Retry only calls refreshMatchups; the screen leaves LoadFailed when the caller
                // passes a new uiState.
                TextButton(onClick = refreshMatchups) {
                    Text(text = "Retry")
                }
            }

            is ProfileMatchupsUiState.Shown -> {
                val types = uiState.data.types
                // The selected type or status may be absent from the data; the section is then
                // null and the chips or list below fall back to empty.
                val typeSection = types.firstOrNull { it.type == selectedType }
                val statusSection = typeSection?.statuses?.firstOrNull { it.status == selectedStatus }
                // No tab row at all when the data has no types.
                if (types.isNotEmpty()) {
                    // When no section matches selectedType, indexOf(null) is -1 and coerceAtLeast
                    // puts the indicator on the first tab, while no Tab reports itself selected.
                    TabRow(
                        selectedTabIndex = types.indexOf(typeSection).coerceAtLeast(0),
                        containerColor = backgroundColor(),
                        contentColor = onBackgroundColor(),
                    ) {
                        types.forEach { section ->
                            Tab(
                                selected = section.type == selectedType,
                                onClick = { onTypeSelected(section.type) },
                                text = { Text(text = section.type.title()) },
                            )
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Chips come only from the selected type's statuses; with no matching type the
                    // row is empty.
                    typeSection?.statuses.orEmpty().forEach { section ->
                        FilterChip(
                            selected = section.status == selectedStatus,
                            onClick = { onStatusSelected(section.status) },
                            label = { Text(text = section.status.title()) },
                        )
                    }
                }
                val matchups = statusSection?.matchups.orEmpty()
                // Covers both a missing status section and a section with no matchups.
                if (matchups.isEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The section's own empty text wins; only a missing section shows the
                        // generic text.
                        Text(
                            text = statusSection?.emptyState ?: "No matchups yet.",
                            color = onBackgroundColor(),
                            style = h5Font(),
                            textAlign = TextAlign.Center,
                        )
                        // Starts something of the selected type, labelled by startLabel; for
                        // SPORTS the button reads "Create a matchup".
                        TextButton(onClick = { onStartGameCallback(selectedType) }) {
                            Text(text = selectedType.startLabel())
                        }
                    }
                } else {
                    // A fresh list (and scroll position) for every type and status.
                    key(selectedType, selectedStatus) {
                        val listState = rememberLazyListState()
                        // Keyed on uiState and the callback, so each new page of data cancels the
                        // old collection and starts a fresh one against the same list state.
                        LaunchedEffect(listState, uiState, onLoadMoreMatchups) {
                            // Emits (rows visible counted from the top, total items): last visible
                            // index 7 with 10 items gives (8, 10); an empty layout gives (0,
                            // total). While the loading row is shown it counts in the total.
                            val visibleAndTotal = snapshotFlow {
                                val layoutInfo = listState.layoutInfo
                                val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                                (lastVisible + 1) to layoutInfo.totalItemsCount
                            }
                            // LoadMoreFlow receives the pair and LOAD_MORE_THRESHOLD, its output
                            // passes through FilterTrueFlow, and LoadMoreMatchupsCollector
                            // receives what remains along with the uiState this effect started
                            // with and the load-more callback.
                            FilterTrueFlow(LoadMoreFlow(visibleAndTotal, LOAD_MORE_THRESHOLD))
                                .collect(LoadMoreMatchupsCollector(uiState, onLoadMoreMatchups))
                        }
                        LazyColumn(
                            state = listState,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                        ) {
                            // Keys are matchup ids, so ids must be unique within a section;
                            // LazyColumn rejects duplicate keys.
                            items(items = matchups, key = { it.id }) { matchup ->
                                ProfileMatchupRow(
                                    matchup = matchup,
                                    onClick = { navigateToMatchupDetails(matchup.id) },
                                )
                            }
                            // The spinner is an extra keyed item after the matchups, so it scrolls
                            // with the list and raises totalItemsCount by one.
                            if (isLoadingMore) {
                                item(key = "loading_more") {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 12.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        LoadingIcon()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One matchup line: its title, or its id when the title is blank, above a label for its kind, then
 * a divider.
 */
@Composable
private fun ProfileMatchupRow(
    matchup: MatchupType,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
    ) {
        Text(
            text = matchup.title().ifBlank { matchup.id },
            color = onBackgroundColor(),
            style = h5Font(),
        )
        Text(
            text = matchup.kind(),
            color = onBackgroundColor(),
            style = h7Font(),
        )
    }
    // Sits outside the clickable Column, so the divider is not part of the tap area.
    HorizontalDivider()
}

/**
 * No else branch, so MatchupType is sealed with these three subtypes here, and a new subtype stops
 * this and kind() from compiling until it is handled.
 */
private fun MatchupType.title(): String = when (this) {
    is TopLevelMatchupType -> title
    is TournamentMatchupType -> title
    is GamesMatchupType -> title
}

private fun MatchupType.kind(): String = when (this) {
    is TopLevelMatchupType -> "Sports"
    is TournamentMatchupType -> "Tournament"
    is GamesMatchupType -> "Game"
}

/**
 * Every ProfileMatchupType entry must be listed here and in startLabel, since neither has an else
 * branch.
 */
private fun ProfileMatchupType.title(): String = when (this) {
    ProfileMatchupType.TOURNAMENTS -> "Tournaments"
    ProfileMatchupType.GAMES -> "Games"
    ProfileMatchupType.SPORTS -> "Sports"
}

private fun ProfileMatchupType.startLabel(): String = when (this) {
    ProfileMatchupType.TOURNAMENTS -> "Find a tournament"
    ProfileMatchupType.GAMES -> "Start a game"
    ProfileMatchupType.SPORTS -> "Create a matchup"
}

/**
 * Built from the enum name, lowercased and then capitalised, so a constant named IN_PROGRESS would
 * show as "In_progress".
 */
private fun ProfileMatchupStatus.title(): String =
    name.lowercase().replaceFirstChar { it.uppercase() }
