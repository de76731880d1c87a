/*
 * Shows a compact feed of public contests and lets the user accept, pass on or create contests
 * from it. The public composable collects the view model's UI state, shows a spinner while
 * loading, and otherwise reads the feed data and flags from the view model and turns its methods
 * into stable callbacks for the private screen. The screen keeps the selected contest and several
 * dialog flags in local state. It draws one section per schedule status, or an empty-state card
 * when there are none. Accepting a contest waits for the location permission and then checks
 * device security and funds; passing goes through a confirmation dialog, and signed-out users are
 * sent to sign-in instead.
 */
package com.vellazo.sdk.ui.components.mini_public_feed

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.base_contest_list_components.ContestListDialog
import com.vellazo.base_contest_list_components.SharedContestDialogs
import com.vellazo.common.findActivity
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.PermissionActionContents
import com.vellazo.core.designsystem.component.PermissionActions
import com.vellazo.core.designsystem.component.SecurityRequiredDialog
import com.vellazo.core.designsystem.component.contests.AcceptContestOverlay
import com.vellazo.core.designsystem.component.contests.card.ContestCard
import com.vellazo.core.designsystem.component.contests.card.NoActiveContestsCard
import com.vellazo.core.designsystem.component.contests.card.TakeEmCard
import com.vellazo.core.designsystem.component.dialog.CreateContestOptionsDialog
import com.vellazo.core.designsystem.component.dialog.DeclineContestDialog
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog
import com.vellazo.core.designsystem.component.lists.StickyHeader
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraSchedule

@Composable
internal fun MiniPublicFeedComponent(
    viewModel: MiniPublicFeedViewModel = viewModel(factory = MiniPublicFeedViewModel.Factory(LocalSdkDependencies.current)),
    lucraStyleGuide: LucraStyleGuide = provideStyleGuide(),
    navigateToContestDetails: (String) -> Unit,
    navigateToAddFundsMethod: () -> Unit,
    launchVerificationFlow: (VerificationProcedure) -> Unit,
    navigateToSignIn: () -> Unit,
    navigateToGYPContest: () -> Unit,
    navigateToCreateSportsContestMethod: (String?) -> Unit,
    onCreateTakeEmClicked: (String, String, String) -> Unit,
) {
    viewModel.onHackyRecomp
    val moduleUiState by viewModel.uiState.collectAsState()

    // This is a separate check, not part of the if/else below, so while an action is processing
    // the blocking dialog sits over the feed, which still renders because ProcessingAction is not
    // Loading. A null overlayText falls back to the generic message.
    if (moduleUiState is PublicFeedModuleUiState.ProcessingAction) {
        LoadingDialog(
            dismissible = false,
            message = (moduleUiState as? PublicFeedModuleUiState.ProcessingAction)?.overlayText
                ?: "Loading..."
        )
    }

    // Only the Loading state replaces the feed with a centered spinner; every other state goes to
    // the else branch and draws the screen.
    if (moduleUiState is PublicFeedModuleUiState.Loading) {
        Box(modifier = Modifier.fillMaxSize()) {
            LoadingIcon(
                modifier = Modifier.align(
                    Alignment
                        .Center
                )
            )
        }
    } else {
        // The list, flags and dialog state are read straight from the view model on each
        // composition, not from moduleUiState.
        val publicFeedListItems = viewModel.publicFeedListItems
        val showAcceptContestOverlay = viewModel.showAcceptContestOverlay
        val showDeclineContestDialog = viewModel.showDeclineContestDialog
        // Wrapping the method references in remember(viewModel) keeps the same function instances
        // across recompositions, so the screen's remember blocks keyed on them are rebuilt only
        // when the view model itself changes.
        val declineContestDialogChanged =
            remember(viewModel) { viewModel::updateDeclineContestDialog }
        val onAcceptContest = remember(viewModel) { viewModel::acceptContest }
        val availableFunds = remember(viewModel) { viewModel::checkAvailableFunds }
        val checkDeviceSecurity = remember(viewModel) { viewModel::checkDeviceSecurity }
        val hideSecurityRequiredDialog =
            remember(viewModel) { viewModel::hideSecurityRequired }
        val clearAlert = remember(viewModel) { viewModel::clearAlert }
        val selectedBalance = viewModel.selectedBalance
        val currentUser = viewModel.currentUser
        val dialogState = viewModel.dialogState
        val deviceSecurityRequired = viewModel.deviceSecurityRequired
        val allowedContestTypeConfiguration = viewModel.allowedContestTypeConfiguration
        val liveContestMaxAcceptMinutes = viewModel.configuration.liveContestMaxAcceptMinutes
        val isSpreadEnabled = viewModel.enableSpread

        // Creating from scratch passes a null id, while createSimilarContest below passes the
        // chosen contest's id to the same navigation callback.
        val createContest =
            remember(navigateToCreateSportsContestMethod) {
                { navigateToCreateSportsContestMethod(null) }
            }
        val onShowAcceptContestOverlayChange =
            remember(viewModel) { { value: Boolean -> viewModel.updateShowAcceptContestOverlay(value) } }
        val createSimilarContest = remember(navigateToCreateSportsContestMethod) {
            { contest: TopLevelMatchupType ->
                navigateToCreateSportsContestMethod(contest.id)
            }
        }
        // The parameter type is written out, since nothing else gives the lambda its type.
        val declineContest = remember(viewModel) { { contest: TopLevelMatchupType ->
            viewModel.declineContest(contest)
        } }
        // navigateToGYPContest is named but sits at its own position in the parameter list, so the
        // positional arguments after it still bind by order; moving either that argument or the
        // parameter would shift every later binding.
        MiniPublicFeedScreen(
            publicFeedListItems,
            lucraStyleGuide,
            allowedContestTypeConfiguration,
            createContest,
            navigateToGYPContest = navigateToGYPContest,
            onShowAcceptContestOverlayChange,
            declineContestDialogChanged,
            createSimilarContest,
            navigateToContestDetails,
            showAcceptContestOverlay,
            showDeclineContestDialog,
            deviceSecurityRequired,
            selectedBalance,
            declineContest,
            currentUser,
            dialogState,
            onAcceptContest,
            availableFunds,
            checkDeviceSecurity,
            hideSecurityRequiredDialog,
            clearAlert,
            navigateToAddFundsMethod,
            launchVerificationFlow,
            navigateToSignIn,
            onCreateTakeEmClicked,
            liveContestMaxAcceptMinutes = liveContestMaxAcceptMinutes,
            enabledSpread = isSpreadEnabled,
        )
    }
}

/**
 * Takes all data and callbacks as parameters and keeps only local UI state: the selected contest,
 * the location request flag, the action parked until permission is granted, and the contest-type
 * chooser flag. It draws the permission handler and chooser dialog first, then the feed or empty
 * state, then the accept overlay, the decline dialog and the alert, shared and security dialogs.
 */
@Composable
private fun MiniPublicFeedScreen(
    publicFeedListItems: Map<LucraSchedule.Status, List<PublicFeedListItem>>,
    lucraStyleGuide: LucraStyleGuide,
    allowedContestTypeConfiguration: AllowedContestTypeConfiguration,
    onCreateMatchupClicked: () -> Unit,
    navigateToGYPContest: () -> Unit,
    onShowAcceptContestOverlayChange: (Boolean) -> Unit,
    onShowDeclineContestOverlayChange: (Boolean) -> Unit,
    createSimilarContest: (TopLevelMatchupType) -> Unit,
    navigateToContestDetails: (String) -> Unit,
    showAcceptContestOverlay: Boolean,
    showDeclineContestDialog: Boolean,
    deviceSecurityRequired: Boolean,
    selectedBalance: Balance,
    onPassContest: (TopLevelMatchupType) -> Unit,
    currentUser: LucraUser?,
    dialogState: ContestListDialog,
    onAcceptContest: (TopLevelMatchupType, Balance) -> Unit,
    availableFunds: (centsToAdd: Double) -> Boolean,
    checkDeviceSecurity: (Activity) -> Boolean,
    hideSecurityRequiredDialog: () -> Unit,
    clearAlert: () -> Unit,
    navigateToAddFundsMethod: () -> Unit,
    launchVerificationFlow: (VerificationProcedure) -> Unit,
    navigateToSignIn: () -> Unit,
    onCreateTakeEmClicked: (String, String, String) -> Unit,
    liveContestMaxAcceptMinutes: Double,
    enabledSpread: Boolean,
) {
    val context = LocalContext.current
    // The activity is needed by the device security check inside the accept action and by the
    // security dialog at the end.
    val activity = context.findActivity()
    // Shared by the accept overlay and the decline dialog. It is set only by the two click
    // handlers below and is not cleared here, so after the first selection both stay composed and
    // their own flags decide what is visible.
    var selectedContest by remember {
        mutableStateOf<TopLevelMatchupType?>(
            null
        )
    }
    val onAcceptContestClick: (TopLevelMatchupType) -> Unit =
        remember(onShowAcceptContestOverlayChange) {
            { contest ->
                selectedContest = contest
                // The contest is stored before the overlay flag is raised, so by the time the
                // overlay appears its accept action can read a non-null selection.
                onShowAcceptContestOverlayChange.invoke(true)
            }
        }
    val onDeclineContestClick: (TopLevelMatchupType) -> Unit =
        remember(onShowDeclineContestOverlayChange) {
            { contest ->
                selectedContest = contest
                // Same order as accept: select first, then ask the view model to show the decline
                // dialog.
                onShowDeclineContestOverlayChange.invoke(true)
            }
        }

    // Setting this to true is what makes PermissionActions ask for location; dismissing or
    // granting sets it back to false.
    var showLocationRequest by remember { mutableStateOf(false) }

    // Action to run once the location permission has been granted
    var afterLocationPermitted: () -> Unit by remember { mutableStateOf({}) }
    PermissionActions(
        permissionContents = PermissionActionContents.Location,
        showRequest = showLocationRequest,
        onDismiss = remember {
            { showLocationRequest = false }
        },
        onPermissionGranted = remember {
            {
                showLocationRequest = false
                // Runs the action parked by the accept button, for example the security, funds and
                // accept sequence for the selected contest.
                afterLocationPermitted()
                // Resetting to a no-op keeps a later grant from accepting the same contest again.
                afterLocationPermitted = {}
            }
        },
    )

    // Opened only from the empty-state card when both contest types are allowed.
    var chooseContestTypeDialog by remember {
        mutableStateOf(false)
    }

    val onGYPSelected: () -> Unit = remember(navigateToGYPContest) {
        {
            // Navigates first and then closes the chooser, so picking an option always leaves the
            // dialog hidden.
            navigateToGYPContest()
            chooseContestTypeDialog = false
        }
    }
    val onSYWSelected: () -> Unit = remember(onCreateMatchupClicked) {
        {
            // The create-from-scratch path, which reaches navigateToCreateSportsContestMethod with
            // a null id.
            onCreateMatchupClicked()
            chooseContestTypeDialog = false
        }
    }
    val onDismissContestTypeDialog: () -> Unit = remember {
        {
            chooseContestTypeDialog = false
        }
    }
    CreateContestOptionsDialog(
        openDialog = chooseContestTypeDialog,
        onCreateGYP = onGYPSelected,
        onCreateSYW = onSYWSelected,
        onDismiss = onDismissContestTypeDialog
    )
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Sections follow the map's iteration order. IN_PROGRESS is labelled "LIVE GAMES" and any
        // other status "COMING UP", so a map holding IN_PROGRESS and one other status gives two
        // headers in key order.
        if (publicFeedListItems.isNotEmpty()) {
            publicFeedListItems.forEach { (status, sectionItems) ->
                StickyHeader(
                    text = if (status == LucraSchedule.Status.IN_PROGRESS) "LIVE GAMES" else "COMING UP"
                )
                // ContestListItem rows become ContestCards and TakeEmMatchup rows become
                // TakeEmCards; any other item type is drawn as nothing.
                sectionItems.forEach { model ->
                    when (model) {
                        is ContestListItem -> {
                            // The card reports a MatchupType, while the screen works on
                            // TopLevelMatchupType; any other type is ignored. These remember calls
                            // sit inside the loop, so each row keeps its own remembered lambdas by
                            // position.
                            val createSimilarContest = remember(createSimilarContest) {
                                { contest: MatchupType -> if (contest is TopLevelMatchupType) createSimilarContest(contest) }
                            }
                            val navigateToDetails = remember(navigateToContestDetails) {
                                { contest: MatchupType -> navigateToContestDetails(contest.id) }
                            }
                            // Signed-out users go to sign-in whatever the contest is. Signed-in
                            // users open the accept overlay only for a TopLevelMatchupType.
                            val onAcceptContestClick = remember(
                                currentUser, navigateToSignIn,
                                onAcceptContestClick
                            ) {
                                { contest: MatchupType ->
                                    if (currentUser == null) {
                                        navigateToSignIn()
                                    } else {
                                        if (contest is TopLevelMatchupType)
                                            onAcceptContestClick(contest)
                                    }
                                }
                            }
                            // Same sign-in gate as accept; for signed-in users a
                            // TopLevelMatchupType opens the decline dialog rather than passing at
                            // once.
                            val onPassContest = remember(
                                currentUser, navigateToSignIn,
                                onDeclineContestClick
                            ) {
                                { contest: MatchupType ->
                                    if (currentUser == null) {
                                        navigateToSignIn()
                                    } else {
                                        if (contest is TopLevelMatchupType)
                                            onDeclineContestClick(contest)
                                    }
                                }
                            }
                            // Take-em accepts from a regular contest card do nothing; take-em rows
                            // are handled by TakeEmCard instead.
                            val onAcceptTakeEmClicked = remember { { _: MatchupType -> } }
                            ContestCard(
                                contest = model,
                                isSimilar = false,
                                onCreateSimilarContest = createSimilarContest,
                                navigateToDetails = navigateToDetails,
                                onAcceptContestClick = onAcceptContestClick,
                                onPassContest = onPassContest,
                                onAcceptTakeEm = onAcceptTakeEmClicked,
                                showHeader = true,
                                showSimilarAndDetailButtons = false,
                                isSpreadEnabled = enabledSpread,
                            )
                        }
                        is TakeEmMatchup -> {
                            // Take-em rows get the live accept window in minutes and the create
                            // callback with its three string arguments.
                            TakeEmCard(
                                model, liveContestMaxAcceptMinutes, onCreateTakeEmClicked
                            )
                        }
                        else -> {}
                    }
                }
            }
        } else {
            // Every value the lambda reads is a key, so a sign-in or a change in allowed contest
            // types rebuilds it.
            val emptyStateClicked = remember(
                currentUser, navigateToSignIn, allowedContestTypeConfiguration,
                navigateToGYPContest, onCreateMatchupClicked
            ) {
                {
                    // With no user, the empty-state click goes to sign-in before any contest type
                    // is considered.
                    if (currentUser == null)
                        navigateToSignIn()
                    // Signed in, with both contest types allowed the user picks in the chooser
                    // dialog. With only one allowed, the click goes straight to that flow.
                    else when (allowedContestTypeConfiguration) {
                        is AllowedContestTypeConfiguration.Both -> {
                            chooseContestTypeDialog = true
                        }
                        is AllowedContestTypeConfiguration.GYP -> {
                            navigateToGYPContest()
                        }
                        is AllowedContestTypeConfiguration.SYW -> {
                            onCreateMatchupClicked()
                        }
                    }
                }
            }
            NoActiveContestsCard(lucraStyleGuide, emptyStateClicked)
        }
    }

    // The overlay is composed only after a contest has been selected; showAcceptContestOverlay
    // then controls whether it is visible.
    if (selectedContest != null) {
        // Accept does not call the view model directly: it parks the action in
        // afterLocationPermitted and requests location, and the action runs only from the grant
        // callback.
        val accept = remember(
            activity, selectedBalance,
            availableFunds, onAcceptContest, checkDeviceSecurity,
            onShowAcceptContestOverlayChange
        ) {
            {
                // `selectedContest` is read when the parked action runs, not when it is
                // built, so the contest selected at grant time is accepted. The device security
                // check runs first; if it fails, funds are not checked. The overlay closes only
                // when both pass, and `availableFunds(0.0)` asks about the balance with nothing
                // added.
                afterLocationPermitted = {
                    if (
                        checkDeviceSecurity(activity!!) &&
                        availableFunds(0.0)
                    ) {
                        // The contest is accepted with the balance captured when this lambda was
                        // remembered; selectedBalance is one of the keys, so a new balance
                        // rebuilds it.
                        onAcceptContest(selectedContest!!, selectedBalance)
                        onShowAcceptContestOverlayChange.invoke(false)
                    }
                }
                showLocationRequest = true
            }
        }
        // Closing the overlay leaves selectedContest as it is, so it can be reopened for the same
        // or another contest.
        val decline = remember(onShowAcceptContestOverlayChange) {
            {
                onShowAcceptContestOverlayChange(
                    false
                )
            }
        }
        AcceptContestOverlay(accept, decline, showAcceptContestOverlay)
    }

    // Needs both the view model's flag and a local selection, since pass dereferences
    // selectedContest.
    if (showDeclineContestDialog && selectedContest != null) {
        val decline = remember(onShowDeclineContestOverlayChange) {
            {
                onShowDeclineContestOverlayChange(
                    false
                )
            }
        }
        // onPassContest is the view model's decline action; it runs first and then the dialog is
        // closed.
        val pass = remember(onPassContest, onShowDeclineContestOverlayChange) {
            {
                onPassContest(selectedContest!!)
                onShowDeclineContestOverlayChange(false)
            }
        }
        DeclineContestDialog(decline, pass)
    }

    // An Alert is shown as a simple text dialog in which both buttons just clear the alert.
    // Message becomes the header, action the paragraph and subtitle the alternate button text.
    if (dialogState is ContestListDialog.Alert) {
        SimpleTextDialog(
            header = dialogState.alertData.message,
            paragraph = dialogState.alertData.action,
            altActionText = dialogState.alertData.subtitle,
            onActionClick = clearAlert,
            onAltActionClick = clearAlert,
            showAltAction = true
        )
    } else {
        // Every dialog state other than Alert is handed to the shared contest dialogs, which can
        // route to add funds, verification or the security fix.
        SharedContestDialogs(
            state = dialogState,
            onAddFundsMethod = navigateToAddFundsMethod,
            launchVerificationFlow = launchVerificationFlow,
            securityDialogFixed = hideSecurityRequiredDialog,
            clearAlert = clearAlert
        )
    }
    // Always composed; deviceSecurityRequired from the view model decides whether it shows, and
    // hideSecurityRequiredDialog clears it.
    SecurityRequiredDialog(
        activity = activity!!,
        deviceSecurityRequired = deviceSecurityRequired,
        securityDialogFixed = hideSecurityRequiredDialog
    )
}
