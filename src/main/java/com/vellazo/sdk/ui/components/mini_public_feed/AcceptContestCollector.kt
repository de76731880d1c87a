package com.vellazo.sdk.ui.components.mini_public_feed

import com.vellazo.base_contest_list_components.ContestListDialog
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.model.AlertData
import com.vellazo.events.Event
import com.vellazo.matchup.TopLevelMatchupType

import kotlinx.coroutines.flow.FlowCollector

internal class AcceptContestCollector(
    private val viewModel: MiniPublicFeedViewModel,
    private val contest: TopLevelMatchupType,
) : FlowCollector<Async<Boolean>> {
    override suspend fun emit(response: Async<Boolean>) {
        if (response is Success) {
            viewModel.dialogState =
                ContestListDialog.Alert(
                    AlertData(
                        title = "Matchup Accepted!",
                        confirmButtonText = "Awesome",
                        dismissButtonText = null,
                    ),
                )
            viewModel.findCurrentUser()
            viewModel.eventService.emitEvent(Event.SportsContestAccepted(contest.id))
            viewModel._uiState.value = PublicFeedModuleUiState.Success
        } else if (response is Fail) {
            viewModel.dialogState =
                ContestListDialog.Alert(
                    AlertData(
                        title = "There was an error accepting this matchup. Please try again.",
                        confirmButtonText = "Ok",
                        dismissButtonText = response.error.message,
                    ),
                )
            viewModel._uiState.value =
                PublicFeedModuleUiState.Error(
                    message = response.error.message ?: "There has been an error",
                )
        } else {
            viewModel._uiState.value = PublicFeedModuleUiState.ProcessingAction("Accepting matchup...")
        }
    }
}
