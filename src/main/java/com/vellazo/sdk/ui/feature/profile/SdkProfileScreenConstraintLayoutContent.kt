/*
 * Builds the profile screen's ConstraintLayout content. The profile header is pinned to the top,
 * start and end of the parent, and the matchups section sits below it. Both classes follow the
 * same order on each pass: write contentTracker, reset the layout scope, create two references,
 * build the header and the section, then signal the layout. Click handlers are cached across
 * recompositions and rebuilt only when the callbacks they wrap change. The first class drives the
 * Composer directly and pushes constraint changes through ConstraintSetUpdater, which shares the
 * start and end states and the channel. The second class uses remember and calls onHelpersChanged
 * only when the scope's helpersHashCode differs after the pass.
 */
package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.vellazo.LucraNavigationDestination
import com.vellazo.LucraUser
import com.vellazo.core.designsystem.theme.SafePadding
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.MatchupType
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.screens.ui_states.ProfileLandingUserInfoIUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

// Content of the profile screen's ConstraintLayout: the profile header on top and the matchups section below it.
internal class SdkProfileScreenInlinedConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val layoutScope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val profileUiState: ProfileLandingUserInfoIUiState,
    private val fundsActionFlags: FundsActionFlags,
    private val safePadding: SafePadding,
    private val showViewRewards: Boolean,
    private val showMoneyRelatedComponents: Boolean,
    private val launchVerificationThenAddFunds: () -> Unit,
    private val launchVerificationThenWithdrawFunds: () -> Unit,
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val navigateToDeposit: () -> Unit,
    private val navigateToWithdraw: () -> Unit,
    private val navigateToDemographicCollection: () -> Unit,
    private val onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    private val updateUsernameClicked: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onBackClick: () -> Unit,
    private val updateSelectedUri: (Uri?) -> Unit,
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
    private val navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
) {
  // Emits the layout content by working through the Composer's slot table. Each cached value is
  // read with rememberedValue, and it is replaced through updateRememberedValue when its keys
  // changed or the slot is still Composer.Empty.
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  operator fun invoke(composer: Composer, changed: Int) {
    // Records source-location metadata for tooling. The string is an opaque key that this code
    // only passes along.
    sourceInformation(composer, "C381@17480L14,383@17562L681,383@17551L692:ConstraintLayout.kt#fysre8")
    // Skips only when the low two bits of changed equal 0b10 and the composer reports skipping.
    // For example, changed = 0b0010 while skipping jumps to skipToGroupEnd, but changed = 0b0011
    // or 0b0000 runs the body.
    if (changed and 0b0011 != 0b0010 || !composer.skipping) {
      // Trace events are emitted only while a trace is active, and each start is paired with
      // traceEventEnd at the end of the body.
      if (isTraceInProgress()) {
        traceEventStart(-74958949, changed, -1, "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)")
      }
      // Writes the shared tracker state on every executed pass, before any layout work in this
      // pass.
      contentTracker.value = Unit
      // Marks Content as the composition source only while it is still Unknown. Any value already
      // set is left as it is.
      if (compositionSource.value === CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
      }
      // Resets the scope before createRefs so references are created afresh for this pass.
      layoutScope.reset()
      // Opens a replaceable group around the header and matchups content. It must stay balanced
      // with endReplaceGroup after ProfileMatchupsSection.
      composer.startReplaceGroup(406742806)
      sourceInformation(composer, "C421@19912L232,392@18189L158,396@18402L164,400@18634L172,404@18866L358,411@19273L27,412@19349L175,432@20553L28,384@17454L3374,440@20992L235,472@22789L571,457@22033L708,438@20858L2532:SdkProfileScreen.kt#27iqoy")
      // Two references are taken in a fixed order: the first anchors the header and the second
      // anchors the matchups section.
      val (header, contentRef) = layoutScope.createRefs()
      // user is null for every state other than Shown, and the header then receives null.
      val user: LucraUser? = (profileUiState as? ProfileLandingUserInfoIUiState.Shown)?.user
      val depositDemographicRequired = fundsActionFlags.depositDemographicRequired
      val depositVerificationRequired = fundsActionFlags.depositVerificationRequired
      val withdrawVerificationRequired = fundsActionFlags.withdrawVerificationRequired

      // The header constraints are stored once, on the first pass when the slot is Composer.Empty.
      // With no keys checked, the same value is reused for the life of this slot.
      sourceInformationMarkerStart(composer, 1537218588, "CC(remember):SdkProfileScreen.kt#9igjgp")
      var headerConstraints = composer.rememberedValue()
      if (headerConstraints === Composer.Empty) {
        val newValue = TopStartEndConstraint
        composer.updateRememberedValue(newValue)
        headerConstraints = newValue
      }
      sourceInformationMarkerEnd(composer)
      @Suppress("UNCHECKED_CAST")
      val headerModifier = with(layoutScope) {
        // The slot holds Any?, so it is cast back to a ConstrainScope receiver lambda. Padding is
        // 25dp at the sides and 16dp plus safePadding.top on top; with safePadding.top at 24dp,
        // that gives 40dp. The bottom padding is 4dp when showViewRewards is true, otherwise 30dp.
        Modifier.constrainAs(header, headerConstraints as ConstrainScope.() -> Unit)
      }.padding(25.dp, 16.dp + safePadding.top, 25.dp, if (showViewRewards) 4.dp else 30.dp)

      // Non-short-circuit or makes every changed call run, and each call records its argument in
      // its own slot. With || a true first result would skip the later comparisons and leave the
      // following slots misaligned.
      sourceInformationMarkerStart(composer, 1537163378, "CC(remember):SdkProfileScreen.kt#9igjgp")
      val depositInvalid = composer.changed(trackAnalytic) or composer.changed(navigateToDeposit)
      // The handler is rebuilt when either callback changed or on the first pass. Otherwise the
      // cached instance is passed on, so the header sees a stable lambda.
      var depositClick = composer.rememberedValue()
      if (depositInvalid || depositClick === Composer.Empty) {
        val newValue = AddFundsClickHandler(trackAnalytic, navigateToDeposit)
        composer.updateRememberedValue(newValue)
        depositClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      // Same caching rule as the deposit handler, keyed on trackAnalytic and navigateToWithdraw.
      sourceInformationMarkerStart(composer, 1537170200, "CC(remember):SdkProfileScreen.kt#9igjgp")
      val withdrawInvalid = composer.changed(trackAnalytic) or composer.changed(navigateToWithdraw)
      var withdrawClick = composer.rememberedValue()
      if (withdrawInvalid || withdrawClick === Composer.Empty) {
        val newValue = WithdrawFundsClickHandler(trackAnalytic, navigateToWithdraw)
        composer.updateRememberedValue(newValue)
        withdrawClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      // Keyed on trackAnalytic and navigateToDemographicCollection. A change to either one yields
      // a new DemographicCollectionClickHandler.
      sourceInformationMarkerStart(composer, 1537177632, "CC(remember):SdkProfileScreen.kt#9igjgp")
      val demographicInvalid = composer.changed(trackAnalytic) or composer.changed(navigateToDemographicCollection)
      var demographicClick = composer.rememberedValue()
      if (demographicInvalid || demographicClick === Composer.Empty) {
        val newValue = DemographicCollectionClickHandler(trackAnalytic, navigateToDemographicCollection)
        composer.updateRememberedValue(newValue)
        demographicClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      // Keyed on the two-argument destination callback rather than a plain lambda, so replacing
      // the navigation callback rebuilds the notifications handler.
      sourceInformationMarkerStart(composer, 1537185242, "CC(remember):SdkProfileScreen.kt#9igjgp")
      val notificationsInvalid = composer.changed(trackAnalytic) or composer.changed(onNavigateToDestination)
      var notificationsClick = composer.rememberedValue()
      if (notificationsInvalid || notificationsClick === Composer.Empty) {
        val newValue = NotificationsClickHandler(trackAnalytic, onNavigateToDestination)
        composer.updateRememberedValue(newValue)
        notificationsClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      sourceInformationMarkerStart(composer, 1537197935, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // Only updateUsernameClicked is a key here, so a new trackAnalytic does not rebuild this
      // handler.
      val usernameInvalid = composer.changed(updateUsernameClicked)
      var usernameClick = composer.rememberedValue()
      if (usernameInvalid || usernameClick === Composer.Empty) {
        val newValue = SdkProfileUpdateUsernameClick(updateUsernameClicked)
        composer.updateRememberedValue(newValue)
        usernameClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      sourceInformationMarkerStart(composer, 1537200515, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // coroutineScope is compared by instance identity with changedInstance, while trackAnalytic
      // and drawerState go through changed. Any one of the three differing rebuilds the drawer
      // handler.
      val drawerInvalid = composer.changed(trackAnalytic) or composer.changedInstance(coroutineScope) or composer.changed(drawerState)
      var openDrawerClick = composer.rememberedValue()
      if (drawerInvalid || openDrawerClick === Composer.Empty) {
        val newValue = SdkProfileHamburgerMenuClick(trackAnalytic, coroutineScope, drawerState)
        composer.updateRememberedValue(newValue)
        openDrawerClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      sourceInformationMarkerStart(composer, 1537238896, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // Rebuilt only when navigateToAchievements changes.
      val achievementsInvalid = composer.changed(navigateToAchievements)
      var achievementsClick = composer.rememberedValue()
      if (achievementsInvalid || achievementsClick === Composer.Empty) {
        val newValue = SdkProfileNavigateToAchievementsClick(navigateToAchievements)
        composer.updateRememberedValue(newValue)
        achievementsClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      // The cached handlers come out of Any? slots and are cast back to () -> Unit. The positional
      // arguments follow the same order as the named call in
      // SdkProfileScreenConstraintLayoutContent.
      @Suppress("UNCHECKED_CAST")
      ProfileHeaderScreen(
        user,
        depositDemographicRequired,
        depositVerificationRequired,
        withdrawVerificationRequired,
        showMoneyRelatedComponents,
        launchVerificationThenAddFunds,
        launchVerificationThenWithdrawFunds,
        depositClick as () -> Unit,
        withdrawClick as () -> Unit,
        demographicClick as () -> Unit,
        notificationsClick as () -> Unit,
        usernameClick as () -> Unit,
        openDrawerClick as () -> Unit,
        onBackClick,
        updateSelectedUri,
        localProfileBitmap,
        notificationCount,
        headerModifier,
        achievementsClick as () -> Unit,
        unclaimedAchievementCount,
        hasAchievements,
        trackAnalytic,
      )

      sourceInformationMarkerStart(composer, 1537253151, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // Keyed on the header reference, so ConstrainBelowHeader is rebuilt whenever the header
      // reference is a different value from the last pass.
      val contentConstraintsInvalid = composer.changed(header)
      var contentConstraints = composer.rememberedValue()
      if (contentConstraintsInvalid || contentConstraints === Composer.Empty) {
        // ConstrainBelowHeader captures the header reference it will link the section to.
        val newValue = ConstrainBelowHeader(header)
        composer.updateRememberedValue(newValue)
        contentConstraints = newValue
      }
      sourceInformationMarkerEnd(composer)
      @Suppress("UNCHECKED_CAST")
      val contentModifier = with(layoutScope) {
        // The cached constraints are cast back to a ConstrainScope receiver lambda. Padding sets
        // no top value; the bottom is 32dp plus safePadding.bottom, so 16dp of safe area gives
        // 48dp.
        Modifier.constrainAs(contentRef, contentConstraints as ConstrainScope.() -> Unit)
      }.padding(start = 25.dp, end = 25.dp, bottom = 32.dp + safePadding.bottom)

      sourceInformationMarkerStart(composer, 1537310991, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // The selected type is keyed by its ordinal Int. Switching the selected type changes the
      // ordinal and rebuilds MatchupSelectionHandler with the new type.
      val matchupClickInvalid = composer.changed(selectedMatchupType.ordinal) or composer.changed(navigateToRecreationalMatchupDetails) or composer.changed(navigateToTournament)
      var matchupClick = composer.rememberedValue()
      if (matchupClickInvalid || matchupClick === Composer.Empty) {
        val newValue = MatchupSelectionHandler(selectedMatchupType, navigateToRecreationalMatchupDetails, navigateToTournament)
        composer.updateRememberedValue(newValue)
        matchupClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      sourceInformationMarkerStart(composer, 1537286936, "CC(remember):SdkProfileScreen.kt#9igjgp")
      // Rebuilt when any of the three creation callbacks changes, each one checked in turn.
      val createContestInvalid = composer.changed(navigateToFindTournament) or composer.changed(navigateToGYPContestCreation) or composer.changed(navigateToCreateSportsContestMethod)
      var createContestClick = composer.rememberedValue()
      if (createContestInvalid || createContestClick === Composer.Empty) {
        val newValue = CreateMatchupActionHandler(navigateToFindTournament, navigateToGYPContestCreation, navigateToCreateSportsContestMethod)
        composer.updateRememberedValue(newValue)
        createContestClick = newValue
      }
      sourceInformationMarkerEnd(composer)

      // Both handlers come out of Any? slots and are cast to (Any?) -> Unit before being passed on
      // positionally.
      @Suppress("UNCHECKED_CAST")
      ProfileMatchupsSection(
        profileMatchupsUiState,
        selectedMatchupType,
        selectedMatchupStatus,
        updateMatchupType,
        updateMatchupStatus,
        matchupClick as (Any?) -> Unit,
        isLoadingMoreMatchups,
        refreshMatchups,
        createContestClick as (Any?) -> Unit,
        contentModifier,
      )
      // Closes the replaceable group opened before the references were created.
      composer.endReplaceGroup()

      sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
      // Keyed on the identity of the layout scope and the channel only. The start and end states
      // are captured but do not cause a rebuild.
      val sideEffectInvalid = composer.changedInstance(layoutScope) or composer.changedInstance(channel)
      var sideEffect = composer.rememberedValue()
      if (sideEffectInvalid || sideEffect === Composer.Empty) {
        // ConstraintSetUpdater receives the scope, both constraint-set states and the channel it
        // sends to.
        val newValue = ConstraintSetUpdater(layoutScope, start, end, channel)
        composer.updateRememberedValue(newValue)
        sideEffect = newValue
      }
      sourceInformationMarkerEnd(composer)
      @Suppress("UNCHECKED_CAST")
      SideEffect(sideEffect as () -> Unit)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // No executed body means no reset, no new references and no side effect on this pass.
      composer.skipToGroupEnd()
    }
  }
}

/**
 * Composable function object that builds the same two-part layout with remember-based handler
 * caching. It tracks helper changes through the scope's helpersHashCode and reports them with
 * onHelpersChanged.
 */
internal class SdkProfileScreenConstraintLayoutContent(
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
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val navigateToDeposit: () -> Unit,
    private val navigateToWithdraw: () -> Unit,
    private val navigateToDemographicCollection: () -> Unit,
    private val onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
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
    private val navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    private val loadMoreMatchups: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Written on every pass before the scope is read or reset.
        contentTracker.value = Unit
        // The hash is read before reset so it can be compared with the value after the new
        // constraints are declared.
        val previousHelpersHashCode = scope.helpersHashCode
        // After reset, createRefs starts over for this pass.
        scope.reset()
        // Destructuring order matters: the first reference is the header and the second is the
        // matchups section.
        val (header, content) = scope.createRefs()

        // Only the Shown state carries a user; every other state passes null to the header.
        val user = (profileUiState as? ProfileLandingUserInfoIUiState.Shown)?.user
        ProfileHeaderScreen(
            user = user,
            depositDemographicRequired = fundsActionFlags.depositDemographicRequired,
            depositVerificationRequired = fundsActionFlags.depositVerificationRequired,
            withdrawVerificationRequired = fundsActionFlags.withdrawVerificationRequired,
            showMoneyRelatedComponents = showMoneyRelatedComponents,
            launchVerificationThenAddFunds = launchVerificationThenAddFunds,
            launchVerificationThenWithdrawFunds = launchVerificationThenWithdrawFunds,
            navigateToDeposit = remember(trackAnalytic, navigateToDeposit) {
                // remember keys on both callbacks, so a new AddFundsClickHandler is created only
                // when trackAnalytic or navigateToDeposit changes.
                AddFundsClickHandler(trackAnalytic, navigateToDeposit)
            },
            navigateToWithdraw = remember(trackAnalytic, navigateToWithdraw) {
                // Rebuilt when trackAnalytic or navigateToWithdraw changes.
                WithdrawFundsClickHandler(trackAnalytic, navigateToWithdraw)
            },
            navigateToDemographicCollection = remember(trackAnalytic, navigateToDemographicCollection) {
                // Rebuilt when trackAnalytic or navigateToDemographicCollection changes.
                DemographicCollectionClickHandler(
                    trackAnalytic,
                    navigateToDemographicCollection
                )
            },
            navigateToNotifications = remember(trackAnalytic, onNavigateToDestination) {
                // Rebuilt when trackAnalytic or onNavigateToDestination changes.
                NotificationsClickHandler(
                    trackAnalytic,
                    onNavigateToDestination
                )
            },
            editUsername = remember(updateUsernameClicked) {
                // Only keyed on updateUsernameClicked.
                SdkProfileUpdateUsernameClick(updateUsernameClicked)
            },
            openMegaMenu = remember(trackAnalytic, coroutineScope, drawerState) {
                // Holds the coroutine scope and drawer state it was built with. Replacing either
                // one, or trackAnalytic, creates a new handler.
                SdkProfileHamburgerMenuClick(
                    trackAnalytic = trackAnalytic,
                    scope = coroutineScope,
                    drawerState = drawerState
                )
            },
            onBackClick = onBackClick,
            profileImageSelected = updateSelectedUri,
            localProfileBitmap = localProfileBitmap,
            notificationCount = notificationCount,
            modifier = with(scope) {
                // The header is linked to the parent's top, start and end with no bottom link, so
                // its height comes from its own content.
                Modifier
                    .constrainAs(header) {
                        // The top anchor lets the matchups section measure its gap from the
                        // header's bottom edge.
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
                // Rebuilt only when navigateToAchievements changes.
                SdkProfileNavigateToAchievementsClick(navigateToAchievements)
            },
            unclaimedAchievementCount = unclaimedAchievementCount,
            hasAchievements = hasAchievements,
            trackAnalytic = trackAnalytic
        )

        // Passes the same state and callbacks as the first class, plus loadMoreMatchups as
        // onLoadMoreMatchups.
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
                // Keyed on selectedMatchupType, so selecting a different type rebuilds the handler
                // with that type.
                MatchupSelectionHandler(
                    selectedMatchupType = selectedMatchupType,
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
                // Rebuilt when any of the three creation callbacks changes.
                CreateMatchupActionHandler(
                    navigateToFindTournament = navigateToFindTournament,
                    navigateToGYPContestCreation = navigateToGYPContestCreation,
                    navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod
                )
            },
            modifier = with(scope) {
                // The section's constraints capture the header reference created on this pass.
                Modifier
                    .constrainAs(content) {
                        // The top edge sits 8dp below the header's bottom edge.
                        top.linkTo(header.bottom, 8.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Linking the bottom to the parent gives the section both vertical anchors
                        // that fillToConstraints needs.
                        bottom.linkTo(parent.bottom)
                        // The height stretches between the two anchors. For example, with an 800dp
                        // parent and a header ending at 300dp, the section is 800 - 300 - 8 =
                        // 492dp tall before its inner padding.
                        height = Dimension.fillToConstraints
                    }
            }
                .padding(
                    start = 25.dp,
                    end = 25.dp,
                    bottom = 32.dp + safePadding.bottom
                ),
            onLoadMoreMatchups = loadMoreMatchups,
        )
        // Notify the layout when the set of constraint helpers changed during this composition
        if (previousHelpersHashCode != scope.helpersHashCode) {
            // SideEffect is only entered when the hashes differ, so an unchanged hash schedules
            // nothing. When it does run, it fires after composition is applied, once the new
            // constraints are in the scope.
            SideEffect(onHelpersChanged)
        }
    }
}
