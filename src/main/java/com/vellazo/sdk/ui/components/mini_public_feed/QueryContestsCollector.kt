package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class QueryContestsCollector(
    private val viewModel: MiniPublicFeedViewModel,
    private val currentUser: LucraUser,
) : FlowCollector<Async<Pair<String?, List<MatchupType>>>> {
    override suspend fun emit(response: Async<Pair<String?, List<MatchupType>>>) {
        if (response is Success) {
            val publicContests = response.invoke()
            val newContestsPage = publicContests.second

            val existingContests = viewModel.allPublicContests.map { it.contest }

            val newContests = (existingContests + newContestsPage).distinctBy { it.id }

            val queryAgain =
                newContestsPage.isNotEmpty() && newContests.isEmpty() && publicContests.first != null

            viewModel.cursor = publicContests.first
            viewModel.currentPage = viewModel.currentPage + 1

            if (queryAgain) {
                viewModel.queryContests()
            } else {
                viewModel.allPublicContests =
                    newContests
                        .filterIsInstance<TopLevelMatchupType>()
                        .map {
                            TopLevelContestListItem(
                                it,
                                currentUser,
                                viewModel.configuration.winnerFeeRate,
                                showPlayerCardDetail = true,
                                maxAcceptMinutes = viewModel.configuration.liveContestMaxAcceptMinutes,
                                maxTeamSize = viewModel.configuration.maxTeamSize,
                            )
                        }
                viewModel.publicFeedListItems =
                    combineToPublicFeedListItem(
                        viewModel.allPublicContests,
                        viewModel.takeEmMatchups,
                    )
                viewModel._uiState.value = PublicFeedModuleUiState.Success
                viewModel.subscribeToContests()
            }
        } else if (response is Fail) {
            Timber.e(response.error, "error loading home public contests")
            viewModel._uiState.value =
                PublicFeedModuleUiState.Error(
                    "Unable to load public feed",
                )
        }
    }
}
