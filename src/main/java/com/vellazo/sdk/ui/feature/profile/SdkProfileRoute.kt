/*
 * Connects the profile view model to the profile screen: the route collects the view model's
 * flows, reloads data on each resume, and adapts host navigation callbacks into the screen's
 * callbacks, adding analytics and a verification procedure where needed. It also shows the
 * username sheet and the image crop dialog while the view model's state asks for them. The screen
 * keeps only drawer state: a modal drawer holding the settings menu wraps a ConstraintLayout of
 * header and matchups, with a banner in one corner. Menu entries close the drawer, record an
 * analytic, then navigate or sign out.
 */
package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.navigation.ContactUsDestination
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.MatchupType
import com.vellazo.my_contests.navigation.MyContestsDestination
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.screens.ui_states.ProfileLandingUserInfoIUiState
import com.vellazo.profile.screens.ui_states.SelectedStatState
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics
import com.vellazo.sdk.ui.feature.profile.navigation.SdkStatsSummaryLandingDestination
import com.vellazo.sdk.ui.feature.responsible_gaming.navigation.ResponsibleGamingFormDestination
import com.vellazo.transaction_history.navigation.TransactionHistoryDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry of the profile screen. The view model lives on the profile back-stack entry, so the stats
 * summary opened from here shares it.
 */
@Composable
internal fun SdkProfileRoute(
    onBackClick: () -> Unit,
    navigateToWithdrawFunds: () -> Unit,
    navigateToAddFunds: () -> Unit,
    navigateToDemographicCollection: () -> Unit,
    navigateToFindTournament: () -> Unit,
    launchVerificationThenAddFunds: (VerificationProcedure) -> Unit,
    launchVerificationThenWithdrawFunds: (VerificationProcedure) -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    navigateToTournament: (String) -> Unit,
    navigateToRecreationalMatchupDetails: (String) -> Unit,
    onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    navigateToAchievements: () -> Unit,
    viewModel: SdkProfileLandingViewModel = viewModel(
        factory = SdkProfileLandingViewModel.Factory(LocalSdkDependencies.current),
    ),
) {
    // Kept so the callbacks below can reach the content resolver when an image uri is chosen or
    // cleared.
    val context = LocalContext.current
    // Lifecycle-aware collection pauses while the screen is below STARTED and resumes with the
    // latest value.
    val profileUiState by viewModel.profileStateFlow.collectAsStateWithLifecycle()
    val fundsActionFlags by viewModel.fundsActionFlags.collectAsStateWithLifecycle()
    val showMoneyRelatedComponents by viewModel.showMoneyRelatedComponents.collectAsStateWithLifecycle()
    val profileMatchupsUiState by viewModel.profileMatchupsStateFlow.collectAsStateWithLifecycle()

    // Keyed on the view model, so the load analytic is sent once each time this route enters
    // composition with it, not on recomposition or on resume.
    LaunchedEffect(viewModel) {
        viewModel.trackAnalytic(ProfileAnalytics.loadProfile)
    }
    // Notifications and achievements change on the screens opened from here, so both are read
    // again each time the profile is back in the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Also fires on the first resume after the route enters composition.
        viewModel.reloadData()
    }

    // The screen gets only plain values and callbacks, with the view model kept in this route.
    // Matchup and tournament taps record matchupsPressed before navigating, and opening a stat
    // sets the selection before navigating, so the summary finds it already requested.
    SdkProfileScreen(
        profileUiState = profileUiState,
        fundsActionFlags = fundsActionFlags,
        showViewRewards = viewModel.showViewRewards,
        showMoneyRelatedComponents = showMoneyRelatedComponents,
        // The header checks full verification (see FundsActionFlagsCalculator), so that is the
        // procedure the verification flow is started with.
        launchVerificationThenAddFunds = {
            launchVerificationThenAddFunds(VerificationProcedure.FullKYCVerification)
        },
        launchVerificationThenWithdrawFunds = {
            launchVerificationThenWithdrawFunds(VerificationProcedure.FullKYCVerification)
        },
        trackAnalytic = viewModel::trackAnalytic,
        navigateToDeposit = navigateToAddFunds,
        navigateToWithdraw = navigateToWithdrawFunds,
        navigateToDemographicCollection = navigateToDemographicCollection,
        onNavigateToDestination = onNavigateToDestination,
        updateUsernameClicked = viewModel::updateUsernameClicked,
        onBackClick = onBackClick,
        updateSelectedUri = { uri -> viewModel.updateSelectedUri(uri, context.contentResolver) },
        localProfileBitmap = viewModel.localProfileBitmap,
        notificationCount = viewModel.notificationCount,
        navigateToAchievements = navigateToAchievements,
        unclaimedAchievementCount = viewModel.unclaimedAchievementCount,
        hasAchievements = viewModel.hasAchievements,
        profileMatchupsUiState = profileMatchupsUiState,
        selectedMatchupType = viewModel.selectedMatchupType,
        selectedMatchupStatus = viewModel.selectedMatchupStatus,
        updateMatchupType = viewModel::updateMatchupType,
        updateMatchupStatus = viewModel::updateMatchupStatus,
        navigateToRecreationalMatchupDetails = { matchupId ->
            viewModel.trackAnalytic(ProfileAnalytics.matchupsPressed)
            navigateToRecreationalMatchupDetails(matchupId)
        },
        navigateToTournament = { tournamentId ->
            viewModel.trackAnalytic(ProfileAnalytics.matchupsPressed)
            navigateToTournament(tournamentId)
        },
        isLoadingMoreMatchups = viewModel.isLoadingMoreMatchups,
        refreshMatchups = viewModel::refreshProfileMatchups,
        loadMoreMatchups = viewModel::loadMoreMatchups,
        navigateToFindTournament = navigateToFindTournament,
        navigateToGYPContestCreation = navigateToGYPContestCreation,
        navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
        openStatsSummary = { stat ->
            // The selection starts the fetch; the summary screen reads the same view model.
            viewModel.showStatSummaryFor(stat)
            onNavigateToDestination(
                SdkStatsSummaryLandingDestination,
                SdkStatsSummaryLandingDestination.route,
            )
        },
        // Signing out is picked up by the SDK's sign-in monitor, which resets the navigation.
        signOut = { viewModel.signOut(context) },
    )

    val usernameUpdateState = viewModel.usernameUpdateState
    // The sheet stays on screen while showUpdateSheet is true; closing is reported through
    // updateUsernameClosed.
    if (usernameUpdateState.showUpdateSheet) {
        // Only a Shown profile has a username to prefill; in any other state the sheet starts from
        // an empty string.
        UsernameUpdateSheet(
            currentUsername = (profileUiState as? ProfileLandingUserInfoIUiState.Shown)?.user?.username.orEmpty(),
            usernameUpdateState = usernameUpdateState,
            onSubmit = viewModel::submitNewUsername,
            onDismiss = viewModel::updateUsernameClosed,
        )
    }

    val selectedBitmap = viewModel.selectedBitmap
    // The crop dialog is on screen exactly while selectedBitmap is non-null.
    if (selectedBitmap != null) {
        // Saving first starts the upload with the crop values, then clears selectedBitmap, which
        // removes the dialog on the next recomposition; cancelling instead passes a null uri to
        // updateSelectedUri.
        ProfileImageCropDialog(
            bitmap = selectedBitmap,
            onCrop = { croppedImageInfo ->
                viewModel.uploadProfileImage(croppedImageInfo)
                viewModel.selectedBitmap = null
            },
            onDismiss = { viewModel.updateSelectedUri(null, context.contentResolver) },
        )
    }
}

/**
 * The profile screen: header and matchups in a ConstraintLayout, the settings drawer opened from
 * the header, and the Powered-by banner in the bottom corner.
 */
@Composable
internal fun SdkProfileScreen(
    profileUiState: ProfileLandingUserInfoIUiState,
    fundsActionFlags: FundsActionFlags,
    showViewRewards: Boolean,
    showMoneyRelatedComponents: Boolean,
    launchVerificationThenAddFunds: () -> Unit,
    launchVerificationThenWithdrawFunds: () -> Unit,
    trackAnalytic: (AnalyticParts) -> Unit,
    navigateToDeposit: () -> Unit,
    navigateToWithdraw: () -> Unit,
    navigateToDemographicCollection: () -> Unit,
    onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    updateUsernameClicked: () -> Unit,
    onBackClick: () -> Unit,
    updateSelectedUri: (Uri) -> Unit,
    localProfileBitmap: Bitmap?,
    notificationCount: Int,
    navigateToAchievements: () -> Unit,
    unclaimedAchievementCount: Int,
    hasAchievements: Boolean,
    profileMatchupsUiState: ProfileMatchupsUiState,
    selectedMatchupType: ProfileMatchupType,
    selectedMatchupStatus: ProfileMatchupStatus,
    updateMatchupType: (ProfileMatchupType) -> Unit,
    updateMatchupStatus: (ProfileMatchupStatus) -> Unit,
    navigateToRecreationalMatchupDetails: (String) -> Unit,
    navigateToTournament: (String) -> Unit,
    isLoadingMoreMatchups: Boolean,
    refreshMatchups: () -> Unit,
    loadMoreMatchups: () -> Unit,
    navigateToFindTournament: () -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    openStatsSummary: (SelectedStatState) -> Unit,
    signOut: () -> Unit,
) {
    // Drawer state is local to the screen, so the drawer starts closed each time the screen enters
    // composition.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Opening and closing the drawer are suspend animations, so they need a scope tied to this
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Insets from LocalSafePadding, passed down to the layout content.
    val safePadding = LocalSafePadding.current

    // Enabled only while the drawer is open, so back closes the drawer first; with it closed, back
    // goes to the next handler.
    BackHandler(enabled = drawerState.isOpen) {
        coroutineScope.launch { drawerState.close() }
    }
    // ModalNavigationDrawer also closes the drawer on a swipe or a tap on the scrim.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ProfileMegaMenu(
                trackAnalytic = trackAnalytic,
                onNavigateToDestination = onNavigateToDestination,
                openStatsSummary = openStatsSummary,
                signOut = signOut,
                closeMenu = { coroutineScope.launch { drawerState.close() } },
            )
        },
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor()),
        ) {
            // Fills the box, so the constraints are resolved against the full screen.
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                // The public ConstraintLayout tracks content and helper changes itself, so the
                // content gets its own unread tracker and no helper callback.
                val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
                // The call returns a composable function value that the trailing () invokes at
                // once in this layout scope; among its inputs are drawerState and coroutineScope,
                // the two values openMegaMenu needs.
                SdkProfileScreenConstraintLayoutContent(
                    contentTracker = contentTracker,
                    scope = this,
                    onHelpersChanged = {},
                    profileUiState = profileUiState,
                    fundsActionFlags = fundsActionFlags,
                    safePadding = safePadding,
                    showViewRewards = showViewRewards,
                    showMoneyRelatedComponents = showMoneyRelatedComponents,
                    launchVerificationThenAddFunds = launchVerificationThenAddFunds,
                    launchVerificationThenWithdrawFunds = launchVerificationThenWithdrawFunds,
                    trackAnalytic = trackAnalytic,
                    navigateToDeposit = navigateToDeposit,
                    navigateToWithdraw = navigateToWithdraw,
                    navigateToDemographicCollection = navigateToDemographicCollection,
                    onNavigateToDestination = onNavigateToDestination,
                    updateUsernameClicked = updateUsernameClicked,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState,
                    onBackClick = onBackClick,
                    updateSelectedUri = updateSelectedUri,
                    localProfileBitmap = localProfileBitmap,
                    notificationCount = notificationCount,
                    navigateToAchievements = navigateToAchievements,
                    unclaimedAchievementCount = unclaimedAchievementCount,
                    hasAchievements = hasAchievements,
                    profileMatchupsUiState = profileMatchupsUiState,
                    selectedMatchupType = selectedMatchupType,
                    selectedMatchupStatus = selectedMatchupStatus,
                    updateMatchupType = updateMatchupType,
                    updateMatchupStatus = updateMatchupStatus,
                    navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
                    navigateToTournament = navigateToTournament,
                    isLoadingMoreMatchups = isLoadingMoreMatchups,
                    refreshMatchups = refreshMatchups,
                    navigateToFindTournament = navigateToFindTournament,
                    navigateToGYPContestCreation = navigateToGYPContestCreation,
                    navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
                    loadMoreMatchups = loadMoreMatchups,
                )()
            }
            // Declared after the ConstraintLayout, so the banner draws on top of it in the
            // bottom-end corner.
            Box(modifier = Modifier.align(Alignment.BottomEnd)) {
                ComposableSingletonsSdkProfileScreen.poweredByBanner()
            }
        }
    }
}

/** Opens the profile's settings drawer. */
internal fun openMegaMenu(scope: CoroutineScope, drawerState: DrawerState) {
    // launch returns at once; the open animation runs in the given scope and is cancelled if that
    // scope ends.
    scope.launch { drawerState.open() }
}

/**
 * The settings drawer: stats, matchups, wallet history, responsible gaming, support and sign-out.
 * Each entry closes the drawer, records its press and then acts.
 */
@Composable
private fun ProfileMegaMenu(
    trackAnalytic: (AnalyticParts) -> Unit,
    onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    openStatsSummary: (SelectedStatState) -> Unit,
    signOut: () -> Unit,
    closeMenu: () -> Unit,
) {
    // Order is close, record, navigate; closeMenu only launches the close animation, so navigation
    // starts while the drawer is still closing.
    val navigateTo = { analytic: AnalyticParts, destination: LucraNavigationDestination ->
        closeMenu()
        trackAnalytic(analytic)
        onNavigateToDestination(destination, destination.route)
    }
    // Stat entries share one analytic, statsPressed, and differ only in the stat handed to
    // openStatsSummary.
    val showStats = { stat: SelectedStatState ->
        closeMenu()
        trackAnalytic(ProfileAnalytics.statsPressed)
        openStatsSummary(stat)
    }
    ModalDrawerSheet(drawerContainerColor = backgroundColor()) {
        // A heading only; it takes no clicks.
        Text(
            text = "Settings",
            color = onBackgroundColor(),
            style = H6Font(),
            modifier = Modifier.padding(horizontal = 28.dp, vertical = 16.dp),
        )
        // All three stat entries lead to the same summary screen with a different selection.
        MegaMenuItem(label = "Top Games") { showStats(SelectedStatState.TopGames) }
        MegaMenuItem(label = "Top Opponents") { showStats(SelectedStatState.TopOpponents) }
        MegaMenuItem(label = "Top Players") { showStats(SelectedStatState.TopPlayers) }
        // Each destination is navigated to with its own route string.
        MegaMenuItem(label = "My Matchups") {
            navigateTo(ProfileAnalytics.myMatchupsPressed, MyContestsDestination)
        }
        MegaMenuItem(label = "Transaction History") {
            navigateTo(ProfileAnalytics.transactionHistoryPressed, TransactionHistoryDestination)
        }
        MegaMenuItem(label = "Responsible Gaming") {
            navigateTo(ProfileAnalytics.responsibleGamingPressed, ResponsibleGamingFormDestination)
        }
        MegaMenuItem(label = "Support") {
            navigateTo(ProfileAnalytics.lucraSupportPressed, ContactUsDestination)
        }
        // Unlike the other entries, sign-out records no analytic.
        MegaMenuItem(label = "Sign Out") {
            closeMenu()
            signOut()
        }
    }
}

/**
 * One drawer row with a label and click action; selected is always false, so no row is ever
 * highlighted as current.
 */
@Composable
private fun MegaMenuItem(label: String, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { Text(text = label, color = onBackgroundColor()) },
        selected = false,
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 12.dp),
    )
}
