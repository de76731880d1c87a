package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.LucraUser
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.matchup.TopLevelMatchupType

import kotlinx.coroutines.flow.FlowCollector

internal class SubscribeToContestsCollector(
    private val viewModel: MiniPublicFeedViewModel,
) : FlowCollector<List<TopLevelMatchupType>> {
    override suspend fun emit(topLevelContests: List<TopLevelMatchupType>) {
        topLevelContests.forEach { topLevelContest ->
            val index = viewModel.allPublicContests.indexOfFirst { it.contest.id == topLevelContest.id }
            if (index >= 0) {
                val existingContest = viewModel.allPublicContests[index].contest as? TopLevelMatchupType ?: return@forEach
                if (existingContest.status != topLevelContest.status) {
                    val updatedContestListItem =
                        TopLevelContestListItem(
                            contest = topLevelContest,
                            user = viewModel.currentUser ?: LucraUser.empty(),
                            winnerFeeRate = viewModel.configuration.winnerFeeRate,
                            showPlayerCardDetail = false,
                            maxAcceptMinutes = viewModel.configuration.liveContestMaxAcceptMinutes,
                            maxTeamSize = viewModel.configuration.maxTeamSize,
                        )
                    viewModel.allPublicContests =
                        viewModel.allPublicContests.toMutableList()
                            .also { it[index] = updatedContestListItem }
                            .toList()
                    viewModel.publicFeedListItems =
                        combineToPublicFeedListItem(
                            viewModel.allPublicContests,
                            viewModel.takeEmMatchups,
                        )
                }
                viewModel.updateUI()
            }
        }
    }
}
