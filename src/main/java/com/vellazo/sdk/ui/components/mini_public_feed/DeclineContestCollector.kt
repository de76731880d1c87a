package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.base_contest_list_components.ContestListDialog
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.data.model.AlertData

import kotlinx.coroutines.flow.FlowCollector

internal class DeclineContestCollector(
    private val viewModel: MiniPublicFeedViewModel,
    private val declineContestDialog: ContestListDialog.Alert,
    private val contestId: String,
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(response: Async<Boolean>) {
        if (response is Success) {
            if (response()) {
                viewModel.allPublicContests = viewModel.allPublicContests.filterNot { it.contest.id == contestId }
                viewModel.publicFeedListItems =
                    combineToPublicFeedListItem(viewModel.allPublicContests, viewModel.takeEmMatchups)
                viewModel.dialogState =
                    ContestListDialog.Alert(
                        AlertData(
                            title = "Matchup declined!",
                            confirmButtonText = "Ok",
                            dismissButtonText = null,
                        ),
                    )
                viewModel._uiState.value = PublicFeedModuleUiState.Success
            } else {
                viewModel.dialogState = declineContestDialog
            }
        } else if (response is Fail) {
            viewModel.dialogState = declineContestDialog
            viewModel._uiState.value =
                PublicFeedModuleUiState.Error(
                    response.error.message ?: "There was an error declining this matchup. Please try again.",
                )
        } else {
            viewModel._uiState.value = PublicFeedModuleUiState.ProcessingAction("Declining matchup...")
        }
    }
}
