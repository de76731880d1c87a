package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.vellazo.core.designsystem.theme.SafePadding
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.screens.ui_states.ProfileLandingUserInfoIUiState

import kotlinx.coroutines.CoroutineScope

/**
 * Composable content for the profile screen's ConstraintLayout. It places a header and a matchups
 * section, and reports when the set of layout helpers changes.
 */
private class SdkProfileScreenConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val profileUiState: ProfileLandingUserInfoIUiState,
    private val fundsActionFlags: FundsActionFlags,
    private val safePadding: SafePadding,
    private val showViewRewards: Boolean,
    private val showMoneyRelatedComponents: Boolean,
    private val launchVerificationThenAddFunds: () -> Unit,
    private val launchVerificationThenWithdrawFunds: () -> Unit,
    private val trackAnalytic: (Analytic) -> Unit,
    private val navigateToDeposit: () -> Unit,
    private val navigateToWithdraw: () -> Unit,
    private val navigateToDemographicCollection: () -> Unit,
    private val onNavigateToDestination: (Any, String) -> Unit,
    private val updateUsernameClicked: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onBackClick: () -> Unit,
    private val updateSelectedUri: (Uri) -> Unit,
    private val localProfileBitmap: Bitmap?,
    private val notificationCount: Int,
    private val navigateToAchievements: () -> Unit,
    private val unclaimedAchievementCount: Int,
    private val hasAchievements: Boolean,
    private val profileMatchupsUiState: ProfileMatchupsUiState,
    private val selectedMatchupType: ProfileMatchupType,
    private val selectedMatchupStatus: ProfileMatchupStatus,
    private val updateMatchupType: (ProfileMatchupType) -> Unit,
    private val updateMatchupStatus: (ProfileMatchupStatus) -> Unit,
    private val navigateToRecreationalMatchupDetails: (String) -> Unit,
    private val navigateToTournament: (String) -> Unit,
    private val isLoadingMoreMatchups: Boolean,
    private val refreshMatchups: () -> Unit,
    private val navigateToFindTournament: () -> Unit,
    private val navigateToGYPContestCreation: () -> Unit,
    private val navigateToCreateSportsContestMethod: (String) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Written on every composition so that readers of contentTracker can tell this content was
        // composed again.
        contentTracker.value = Unit
        // Captured before reset() so the check at the end can compare the helpers from this pass
        // with those from the previous one.
        val helpersHashCode = scope.helpersHashCode
        // Clears refs and helpers from the previous composition. It must run before createRefs()
        // so the refs start fresh each pass.
        scope.reset()
        val (header, content) = scope.createRefs()

        // Null unless the state is Shown, so the header receives no user while any other state is
        // active.
        val user = (profileUiState as? ProfileLandingUserInfoIUiState.Shown)?.user
        val depositDemographicRequired = fundsActionFlags.depositDemographicRequired
        val depositVerificationRequired = fundsActionFlags.depositVerificationRequired
        val withdrawVerificationRequired = fundsActionFlags.withdrawVerificationRequired
        ProfileHeaderScreen(
            user = user,
            depositDemographicRequired = depositDemographicRequired,
            depositVerificationRequired = depositVerificationRequired,
            withdrawVerificationRequired = withdrawVerificationRequired,
            showAccountBalance = showMoneyRelatedComponents,
            launchVerificationThenAddFunds = launchVerificationThenAddFunds,
            launchVerificationThenWithdrawFunds = launchVerificationThenWithdrawFunds,
            onDepositNavigation = remember(trackAnalytic, navigateToDeposit) {
                // Keyed lambdas keep the same instance across recompositions until a key changes.
                // A changed key builds a fresh wrapper around the new callbacks.
                trackedDeposit(trackAnalytic, navigateToDeposit)
            },
            onWithdrawalNavigation = remember(trackAnalytic, navigateToWithdraw) {
                trackedWithdraw(trackAnalytic, navigateToWithdraw)
            },
            onDemographicCollectionNavigation = remember(trackAnalytic, navigateToDemographicCollection) {
                trackedDemographicCollection(
                    trackAnalytic,
                    navigateToDemographicCollection
                )
            },
            onNavigateToDestination = remember(trackAnalytic, onNavigateToDestination) {
                trackedDestinationNavigation(
                    trackAnalytic,
                    onNavigateToDestination
                )
            },
            onUpdateUsernameAction = remember(updateUsernameClicked) {
                updateUsernameAction(updateUsernameClicked)
            },
            onNavDrawerAction = remember(trackAnalytic, coroutineScope, drawerState) {
                // Also keyed on coroutineScope and drawerState, so the action never opens a drawer
                // through an outdated scope or state.
                openDrawerAction(
                    trackAnalytic = trackAnalytic,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            },
            onBackAction = onBackClick,
            updateSelectedUri = updateSelectedUri,
            localChosenProfileImage = localProfileBitmap,
            notificationCount = notificationCount,
            modifier = with(scope) {
                Modifier
                    .constrainAs(header) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            }
                .padding(
                    start = 25.dp,
                    top = 16.dp + safePadding.top,
                    end = 25.dp,
                    bottom = if (showViewRewards) 4.dp else 30.dp
                ),
            navigateToAchievements = remember(navigateToAchievements) {
                achievementsAction(navigateToAchievements)
            },
            unclaimedAchievementCount = unclaimedAchievementCount,
            hasAchievements = hasAchievements,
            trackAnalytic = trackAnalytic
        )

        ProfileMatchupsSection(
            uiState = profileMatchupsUiState,
            selectedType = selectedMatchupType,
            selectedStatus = selectedMatchupStatus,
            onTypeSelected = updateMatchupType,
            onStatusSelected = updateMatchupStatus,
            navigateToMatchupDetails = remember(
                selectedMatchupType,
                navigateToRecreationalMatchupDetails,
                navigateToTournament
            ) {
                matchupDetailsNavigation(
                    selectedType = selectedMatchupType,
                    navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
                    navigateToTournament = navigateToTournament
                )
            },
            isLoadingMore = isLoadingMoreMatchups,
            refreshMatchups = refreshMatchups,
            onStartGameCallback = remember(
                navigateToFindTournament,
                navigateToGYPContestCreation,
                navigateToCreateSportsContestMethod
            ) {
                tournamentNavigation(
                    navigateToFindTournament = navigateToFindTournament,
                    navigateToGYPContestCreation = navigateToGYPContestCreation,
                    navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod
                )
            },
            modifier = with(scope) {
                Modifier
                    .constrainAs(content) {
                        // The 8dp margin is added to the header's own bottom padding.
                        top.linkTo(header.bottom, 8.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Height is set by the constraints rather than by the section's content.
                        height = Dimension.fillToConstraints
                    }
            }
                .padding(
                    start = 25.dp,
                    end = 25.dp,
                    bottom = 32.dp + safePadding.bottom
                )
        )
        // Notify the layout when the set of constraint helpers changed during this composition
        if (helpersHashCode != scope.helpersHashCode) {
            // SideEffect runs only after this composition is applied, so onHelpersChanged never
            // sees uncommitted helpers. It is skipped when the hash is unchanged.
            SideEffect(onHelpersChanged)
        }
    }
}
