/*
 * Two collectors drive matchup pagination. LoadMoreMatchupsCollector fires the load callback on
 * scroll signals, and LoadMoreMatchupsPageCollector merges each loaded page into the shown
 * matchups held by the view model.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/** Merges newly loaded matchups into the shown matchup state. */
internal class LoadMoreMatchupsPageCollector(
    private val viewModel: SdkProfileLandingViewModel,
    private val currentState: ProfileMatchupsUiState.Shown
) : FlowCollector<Async<ProfileMatchupStatusSection>> {
    override suspend fun emit(loadMoreResult: Async<ProfileMatchupStatusSection>) {
        when (loadMoreResult) {
            is Success -> {
                // Merges into the state captured at construction, using the current type and
                // status selection; the assignment below replaces whatever the flow held in the
                // meantime.
                val mergedMatchups = viewModel.mergeMatchups(
                    currentState.data,
                    viewModel.selectedMatchupType,
                    viewModel.selectedMatchupStatus,
                    loadMoreResult.invoke()
                )
                viewModel.profileMatchupsStateFlow.value =
                    ProfileMatchupsUiState.Shown(mergedMatchups)
            }

            is Fail -> {
                // A failed page is only logged, so the shown list stays as it was.
                Timber.e(loadMoreResult.error, "Unable to load more profile matchups.")
            }

            else -> Unit
        }
    }
}

/** Asks for the next page of matchups when the list has scrolled close to its end. */
internal class LoadMoreMatchupsCollector(
    private val profileMatchupsUiState: ProfileMatchupsUiState,
    private val onLoadMoreMatchups: () -> Unit,
): FlowCollector<Boolean> {
    /**
     * The emitted value is not read; every emission calls the callback while the captured state is
     * Shown.
     */
    override suspend fun emit(value: Boolean) {
        if (profileMatchupsUiState is ProfileMatchupsUiState.Shown) {
            onLoadMoreMatchups()
        }
    }
}
