/*
 * Turns matchup load results into the view model's matchup UI state. A signature of each response
 * is used to skip redundant updates while cached matchups are shown. Loading and failure change
 * the state only when nothing was cached. A replacing success stores the signature, resets paging,
 * publishes the list and initialises the selection.
 */
package com.vellazo.sdk.ui.feature.profile

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.profile.matchups.ProfileMatchups
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/** Updates matchup state from the loaded matchup response. */
internal class ProfileMatchupsCollector(
    private val hasCachedMatchups: Boolean,
    private val viewModel: SdkProfileLandingViewModel
) : FlowCollector<Async<ProfileMatchups>> {
    override suspend fun emit(matchupsAsync: Async<ProfileMatchups>) {
        when (matchupsAsync) {
            is Loading -> {
                if (!hasCachedMatchups) {
                    viewModel.profileMatchupsStateFlow.value = ProfileMatchupsUiState.Loading
                }
            }

            is Success -> {
                val matchups = matchupsAsync.invoke()
                val matchupsSignature = viewModel.buildProfileMatchupsSignature(matchups)
                // Replaces the list when there is no cache, when no signature has been stored yet,
                // or when the new signature differs; an identical response over a cache leaves the
                // state untouched.
                val shouldReplaceMatchups = !hasCachedMatchups ||
                    viewModel.profileMatchupsSignature == null ||
                    matchupsSignature != viewModel.profileMatchupsSignature
                if (shouldReplaceMatchups) {
                    // Read before the signature is stored, so it is true only on the first
                    // replacement.
                    val firstBaselineHydration = viewModel.profileMatchupsSignature == null
                    viewModel.profileMatchupsSignature = matchupsSignature
                    viewModel.isLoadingMoreMatchups = false
                    viewModel.profileMatchupsStateFlow.value = ProfileMatchupsUiState.Shown(matchups)
                    viewModel.initializeMatchupSelection(matchups, firstBaselineHydration)
                }
            }

            is Fail -> {
                Timber.e(matchupsAsync.error, "Profile matchups failed to load.")
                if (!hasCachedMatchups) {
                    viewModel.profileMatchupsStateFlow.value = ProfileMatchupsUiState.LoadFailed
                }
            }

            else -> Unit
        }
    }
}
