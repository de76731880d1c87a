/*
 * Builds the single root navigation graph of the Lucra UI SDK in Compose, registering the
 * destinations of each SDK feature under one NavHost and wiring each feature's navigation
 * callbacks. Almost every callback turns a feature event into a destination object plus an
 * optional route string and hands both to the caller's onNavigateToDestination, so how navigation
 * actually happens is decided by the caller. A smaller set of callbacks act on navController
 * directly, mostly to pop entries before moving on. Screens that need identity verification first
 * write the top-level popUpToAfterVerification and then open VerifyIdentityLandingDestination, so
 * that shared variable holds whichever screen last asked for verification through these callbacks.
 * System back goes to onBackClick, and leaving the SDK goes through requestExitSDK.
 */
package com.vellazo.sdk.ui.state

import androidx.activity.compose.BackHandler
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.net.toUri
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.vellazo.LucraNavigationDestination
import com.vellazo.LucraUser
import com.vellazo.NavigationBackStrategy
import com.vellazo.VerificationProcedure
import com.vellazo.account_detail.navigation.accountDetailRoute
import com.vellazo.achievements.navigation.AchievementsDestination
import com.vellazo.achievements.navigation.achievementsGraph
import com.vellazo.add_funds_flow.navigation.AddFundsDestination
import com.vellazo.add_funds_flow.navigation.addFundsGraph
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.contest_details.navigation.contestDetailsRoute
import com.vellazo.create_recreational_game_flow.creator_flow.navigation.CreateRecreationalGameDestination
import com.vellazo.create_recreational_game_flow.creator_flow.navigation.addCreateRecreationalGameGraph
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.JoinRecreationalGameDestination
import com.vellazo.create_recreational_game_flow.invitee_flow.navigation.addJoinRecreationalGameGraph
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.demographic_form.navigation.DemographicFormDestination
import com.vellazo.demographic_form.navigation.demographicFormGraph
import com.vellazo.feature.reward_selection_flow.navigation.rewardSelectionGraph
import com.vellazo.featured_games_flow.navigation.FeaturedGamesDestination
import com.vellazo.featured_games_flow.navigation.addCreateGamesContestGraph
import com.vellazo.head_to_head_stats.navigation.headToHeadStatsGraph
import com.vellazo.home_landing.navigation.ContactUsDestination
import com.vellazo.home_landing.navigation.contactUsGraph
import com.vellazo.home_landing.navigation.CustomerServiceDestination
import com.vellazo.home_landing.navigation.customerServiceGraph
import com.vellazo.home_landing.navigation.HomeDestination
import com.vellazo.home_landing.navigation.homeGraph
import com.vellazo.irl_contest_details.navigation.IRLContestDetailsDestination
import com.vellazo.irl_contest_details.navigation.gamesDetailsRoute
import com.vellazo.login_flow.onboarded_already.navigation.onboardedAlreadyGraph
import com.vellazo.login_flow.phone_number_sign_in.navigation.PhoneNumberSignInDestination
import com.vellazo.login_flow.phone_number_sign_in.navigation.phoneNumberSignInGraph
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import com.vellazo.login_flow.verify_identity.navigation.verifyIdentityLandingGraph
import com.vellazo.login_flow.welcome_screen.navigation.WelcomeScreenDestination
import com.vellazo.login_flow.welcome_screen.navigation.welcomeScreenGraph
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.matchup_details_navigation.navigation.MatchupDetailsNavigationDestination
import com.vellazo.matchup_details_navigation.navigation.matchupDetailsNavigationRoute
import com.vellazo.minigame.navigation.MiniGameDestination
import com.vellazo.minigame.navigation.miniGameGraph
import com.vellazo.minigame_matchup_details.navigation.MinigameMatchupDetailsDestination
import com.vellazo.minigame_matchup_details.navigation.minigameMatchupDetailsRoute
import com.vellazo.minigames_home.navigation.MinigameGameModeDestination
import com.vellazo.minigames_home.navigation.minigamesHomeGraph
import com.vellazo.minigames_profile.navigation.MinigamesProfileDestination
import com.vellazo.minigames_profile.navigation.MinigamesProfileMatchupsDestination
import com.vellazo.minigames_profile.navigation.minigamesProfileGraph
import com.vellazo.minigames_rewards.navigation.MinigamesClaimedRewardsDestination
import com.vellazo.minigames_rewards.navigation.MinigamesRewardsDestination
import com.vellazo.minigames_rewards.navigation.minigamesRewardsGraph
import com.vellazo.my_contests.navigation.MyContestsDestination
import com.vellazo.my_contests.navigation.myContestsGraph
import com.vellazo.my_contests.navigation.ViewAllMyContestsDestination
import com.vellazo.my_contests.navigation.viewAllMyContestsGraph
import com.vellazo.recreational_game_detail.navigation.RecreationalGameDetailDestination
import com.vellazo.recreational_game_detail.navigation.addRecreationalGameDetailGraph
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.sdk.ui.feature.profile.navigation.SdkProfileDestination
import com.vellazo.sdk.ui.feature.profile.navigation.sdkProfileRoute
import com.vellazo.sdk.ui.feature.profile.navigation.sdkStatsSummaryLandingGraph
import com.vellazo.sdk.ui.feature.responsible_gaming.navigation.ResponsibleGamingFormDestination
import com.vellazo.sdk.ui.feature.responsible_gaming.navigation.responsibleGamingFormRoute
import com.vellazo.sdk.ui.state.nav_graph.fullCreateContestsNavGraph
import com.vellazo.ssn_form.navigation.SSNFormDestination
import com.vellazo.ssn_form.navigation.ssnFormGraph
import com.vellazo.tournament_details.TournamentDetailsDestination
import com.vellazo.tournament_details.tournamentDetailsGraph
import com.vellazo.trackman.navigation.trackmanLinkingRoute
import com.vellazo.transaction_history.navigation.TransactionHistoryDestination
import com.vellazo.transaction_history.navigation.transactionHistoryGraph
import com.vellazo.wallet.navigation.WalletDestination
import com.vellazo.wallet.navigation.walletGraph
import com.vellazo.withdraw_funds_flow.navigation.WithdrawFundsDestination
import com.vellazo.withdraw_funds_flow.navigation.withdrawFundsGraph
import com.vellazo.withdraw_funds_flow.navigation.withdrawMethodGraph
import com.vellazo.withdraw_funds_flow.navigation.achInformationGraph
import com.vellazo.withdraw_funds_flow.navigation.physicalCheckInformationGraph
import com.notification.navigation.NotificationDestination
import com.notification.navigation.notificationGraph
import kotlinx.coroutines.CoroutineScope
import unnamed.poolTournamentGraph

/** Destination to return to once identity verification is done; set before opening [VerifyIdentityLandingDestination]. */
var popUpToAfterVerification: LucraNavigationDestination? = null

/** Route of the root navigation graph of the Lucra UI SDK. */
internal const val NAV_ROOT = "sdk_nav_host_root"

/**
 * Root navigation host for the Lucra UI SDK.
 *
 * Starts at [LucraUiLandingDestination] under the [NAV_ROOT] route and registers
 * the navigation graphs of all SDK features.
 */
@Composable
internal fun LucraUiSdkNavHost(
    navController: NavHostController,
    onNavigateToDestination: (LucraNavigationDestination, route: String?) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    signInPhoneCompletedNavigate: (NavHostController) -> Unit,
    snackbarHostState: SnackbarHostState,
    sdkScope: CoroutineScope,
    requestExitSDK: () -> Unit,
    onTrackmanCloseClicked: () -> Unit,
    onTrackmanCompleted: (LucraUser) -> Unit,
) {
    // System back presses are routed to the SDK's own back handling.
    BackHandler(
        onBack = { onBackClick() },
    )

    // Every graph function called in the builder lambda below adds its destinations to this one
    // graph, whose route is NAV_ROOT. The start route must belong to a destination registered in
    // this builder, which the landing graph below provides. The same navController is captured by
    // every callback that pops or navigates directly, so those callbacks all act on this root back
    // stack and not on any nested controller.
    NavHost(
        navController = navController,
        startDestination = LucraUiLandingDestination.route,
        modifier = modifier,
        route = NAV_ROOT,
        contentAlignment = Alignment.TopCenter,
    ) {
        // The landing graph gets only requestExitSDK. It has to stay registered here because the
        // NavHost above uses its route as the start destination.
        lucraUiLandingGraph(requestExitSDK)
        // Trackman linking is wired straight to the host's own trackman parameters and never goes
        // through onNavigateToDestination. The parameter named onNavigateToContact receives
        // onTrackmanCloseClicked, and onNavigateToSportsOptions receives onTrackmanCompleted,
        // which gets the resulting LucraUser.
        trackmanLinkingRoute(
            onNavigateToContact = onTrackmanCloseClicked,
            onNavigateToSportsOptions = onTrackmanCompleted,
        )
        // The contest creation graph receives the root controller and the raw destination callback
        // rather than one lambda per screen. The same call appears again inside
        // homeTabSecondLayerGraph below with identical arguments, so changing the arguments here
        // means changing them there too.
        fullCreateContestsNavGraph(
            onBackClick = onBackClick,
            onNavigateToDestination = onNavigateToDestination,
            navController = navController,
        )
        // Sign-in leaves in two ways. The welcome step is pushed directly with
        // navController.navigate and skips onNavigateToDestination. Reaching home is delegated to
        // signInPhoneCompletedNavigate, which receives the root controller as its argument.
        phoneNumberSignInGraph(
            onBackClick = onBackClick,
            navigateToWelcomePage = { navController.navigate(WelcomeScreenDestination.route) },
            navigateToHomePage = { signInPhoneCompletedNavigate(navController) },
            snackbarHostState = snackbarHostState,
        )
        // Welcome finishes through the same signInPhoneCompletedNavigate call as sign-in, so both
        // screens reach home the same way and any change to that path belongs in that parameter.
        welcomeScreenGraph(
            navigateToHomePage = { signInPhoneCompletedNavigate(navController) },
        )
        // Only back handling is supplied; no outgoing navigation callbacks are passed to this
        // graph from the host.
        onboardedAlreadyGraph(
            onBackClick = onBackClick,
        )
        // Each of the three exit callbacks first pops VerifyIdentityLandingDestination.route
        // inclusively, which removes the verification screen and everything above it, and only
        // then asks for the next screen. Because of this, back from Contact Us, add funds or
        // withdraw does not land on verification again. If the landing route is not on the back
        // stack, the pop removes nothing and the next screen is still requested.
        verifyIdentityLandingGraph(
            onBackClick = onBackClick,
            onNavigateToContact = {
                navController.popBackStack(VerifyIdentityLandingDestination.route, true)
                onNavigateToDestination(ContactUsDestination, null)
            },
            onNavigateToAddFundsAfterSuccess = {
                navController.popBackStack(VerifyIdentityLandingDestination.route, true)
                onNavigateToDestination(
                    AddFundsDestination,
                    AddFundsDestination.createRoute(),
                )
            },
            onNavigateToWithdrawFundsAfterSuccess = {
                navController.popBackStack(VerifyIdentityLandingDestination.route, true)
                onNavigateToDestination(WithdrawFundsDestination, WithdrawFundsDestination.route)
            },
            snackbarHostState = snackbarHostState,
        )
        // The profile route gets one lambda for each outgoing action. Both verification lambdas
        // record SdkProfileDestination as the return target before opening verification. They
        // differ only in the after-success flag they set to true: add funds in one, withdraw in
        // the other.
        sdkProfileRoute(
            onBackClick = onBackClick,
            onNavigateToDestination = onNavigateToDestination,
            launchVerificationThenAddFunds = { procedure ->
                popUpToAfterVerification = SdkProfileDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToAddFundsAfterSuccess = true,
                    ),
                )
            },
            launchVerificationThenWithdrawFunds = { procedure ->
                popUpToAfterVerification = SdkProfileDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToWithdrawAfterSuccess = true,
                    ),
                )
            },
            navigateToDemographicCollection = {
                onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
            },
            navigateToCreateSportsContestMethod = { matchupType ->
                if (matchupType == null) {
                    // A null matchup type means no existing matchup to copy, so the team-or-player
                    // chooser opens with its plain route.
                    onNavigateToDestination(
                        ChooseTeamOrPlayerDestination,
                        ChooseTeamOrPlayerDestination.route,
                    )
                } else if (matchupType is TopLevelMatchupType) {
                    // Only a TopLevelMatchupType becomes a create-similar route, built from its
                    // id. Any other non-null type matches neither branch, and the callback returns
                    // without navigating.
                    onNavigateToDestination(
                        CreateAllSportsMatchupDestination,
                        CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                            matchupType.id,
                        ),
                    )
                }
            },
            navigateToGYPContestCreation = {
                onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
            },
            navigateToFindTournament = {
                onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
            },
            navigateToTournament = { tournamentId: String ->
                onNavigateToDestination(
                    TournamentDetailsDestination,
                    TournamentDetailsDestination.createRoute(tournamentId),
                )
            },
            navigateToRecreationalMatchupDetails = { lineupId: String ->
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            navigateToAchievements = {
                onNavigateToDestination(AchievementsDestination, AchievementsDestination.route)
            },
        )
        // The stats summary graph receives this controller as navController, so it can look up the
        // profile entry on the root back stack.
        sdkStatsSummaryLandingGraph(
            onBackClick = onBackClick,
            navController = navController,
        )
        // The responsible gaming form gets only back handling. Other graphs open it through
        // onNavigateToDestination, some with a null route and the wallet with
        // ResponsibleGamingFormDestination.route.
        responsibleGamingFormRoute(
            onBackClick = onBackClick,
        )
        // Achievements gets only back handling. The profile callbacks and tournament results open
        // it by passing AchievementsDestination.route.
        achievementsGraph(
            onBackClick = onBackClick,
        )
        // navigateBackToMatchupDetails pops whatever destination is current, inclusively, and then
        // opens matchup details for the given id, so the finished mini game is replaced rather
        // than kept underneath. If currentDestination or its route is null, the pop is skipped and
        // details still open. Verification from a mini game always asks for
        // VerificationProcedure.FullKYCVerification and records MiniGameDestination as the return
        // point.
        miniGameGraph(
            onBackClick = onBackClick,
            navigateBackToMatchupDetails = { matchupId ->
                navController.currentDestination?.route?.let { currentRoute ->
                    navController.popBackStack(currentRoute, inclusive = true)
                }
                onNavigateToDestination(
                    MinigameMatchupDetailsDestination,
                    MinigameMatchupDetailsDestination.createRoute(matchupId),
                )
            },
            onNavigateToVerificationScreen = {
                popUpToAfterVerification = MiniGameDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(VerificationProcedure.FullKYCVerification)
                )
            },
            navigateAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToDemographicForm = {
                onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
            },
        )
        // The mini games profile acts as a hub: each callback makes one call to
        // onNavigateToDestination and never touches navController. Transaction history, customer
        // service, responsible gaming and notifications pass a null route, which leaves the caller
        // to resolve the destination alone. The other callbacks build a route, and matchups
        // breakdown, matchup details and tournament details put their argument into it.
        minigamesProfileGraph(
            onBackClick = onBackClick,
            onNavigateToMatchupsBreakdown = { mode ->
                onNavigateToDestination(
                    MinigamesProfileMatchupsDestination,
                    MinigamesProfileMatchupsDestination.createRoute(mode),
                )
            },
            onNavigateToRewards = {
                onNavigateToDestination(MinigamesRewardsDestination, MinigamesRewardsDestination.route)
            },
            onNavigateToAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToWithdrawFunds = {
                onNavigateToDestination(WithdrawFundsDestination, WithdrawFundsDestination.route)
            },
            onNavigateToTransactionHistory = {
                onNavigateToDestination(TransactionHistoryDestination, null)
            },
            onNavigateToCustomerService = { onNavigateToDestination(ContactUsDestination, null) },
            onNavigateToResponsibleGaming = { onNavigateToDestination(ResponsibleGamingFormDestination, null) },
            onNavigateToNotifications = { onNavigateToDestination(NotificationDestination, null) },
            onNavigateToMiniGameMatchupDetails = { matchupId ->
                onNavigateToDestination(
                    MinigameMatchupDetailsDestination,
                    MinigameMatchupDetailsDestination.createRoute(matchupId),
                )
            },
            onNavigateToTournamentDetails = { tournamentId ->
                onNavigateToDestination(
                    TournamentDetailsDestination,
                    TournamentDetailsDestination.createRoute(tournamentId),
                )
            },
        )
        // Claimed rewards are keyed by the game name the rewards screen reports, which goes into
        // createRoute. The snackbarHostState passed here is the same instance given to sign-in,
        // verification, matchup details and the funds graphs, so their messages share one host.
        minigamesRewardsGraph(
            onBackClick = onBackClick,
            onNavigateToClaimedRewards = { gameName ->
                onNavigateToDestination(
                    MinigamesClaimedRewardsDestination,
                    MinigamesClaimedRewardsDestination.createRoute(gameName),
                )
            },
            snackbarHostState = snackbarHostState,
        )
        // A one-versus-one game opens the mini game with skipToGame set to true, no selected
        // lineup, and the chosen buy-in and game mode passed through. Practice opens the game
        // mode screen for the same game id instead.
        minigamesHomeGraph(
            onBackClick = onBackClick,
            onNavigateToMiniGameProfile = {
                onNavigateToDestination(MinigamesProfileDestination, null)
            },
            onNavigateToRewards = {
                onNavigateToDestination(MinigamesRewardsDestination, MinigamesRewardsDestination.route)
            },
            onNavigateToAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToPracticeGame = { gameId ->
                onNavigateToDestination(
                    MinigameGameModeDestination,
                    MinigameGameModeDestination.createRoute(gameId),
                )
            },
            onNavigateToOneVOneGame = { gameId, gameMode, amount ->
                onNavigateToDestination(
                    MiniGameDestination,
                    MiniGameDestination.createRoute(
                        gameId = gameId,
                        gameModeName = gameMode,
                        chosenBuyInAmount = amount,
                        selectedLineupId = null,
                        skipToGame = true
                    ),
                )
            },
            onNavigateToTournamentDetails = { tournamentId ->
                onNavigateToDestination(
                    TournamentDetailsDestination,
                    TournamentDetailsDestination.createRoute(tournamentId),
                )
            },
            onBackFromTournament = onBackClick,
        )
        // The receiving screen must read the same "rewardId" key. The write has to happen before
        // popBackStack: after the pop, the entry below becomes current, and previousBackStackEntry
        // would then point one level further down. When there is no previous entry, the ?. chain
        // skips the write but the pop still runs.
        rewardSelectionGraph(
            onBackClick = onBackClick,
            onRewardSelected = { rewardId ->
                // Hand the selected reward back to the screen below before closing this one.
                navController.previousBackStackEntry?.savedStateHandle?.set("rewardId", rewardId)
                navController.popBackStack()
            },
        )
        // Most callbacks here forward directly to onNavigateToDestination. Tournament details
        // receives four values: a tournament id, an optional rec game id and two flags, mapped
        // onto the named arguments of createRoute. Verification records FeaturedGamesDestination
        // as the return point and passes the caller's openAddFunds through unchanged as the
        // after-success flag.
        addCreateGamesContestGraph(
            onBackClick = onBackClick,
            onSoloGameCreated = { lineupId ->
                lineupId?.let { createdLineupId ->
                    navController.popBackStack(FeaturedGamesDestination.createRoute(), false)
                    // A null lineupId does nothing at all. With an id, the stack is first popped
                    // back to the featured games route that createRoute() builds with no
                    // arguments. That entry is kept (inclusive is false), so the new game detail
                    // sits directly on top of featured games.
                    onNavigateToDestination(
                        RecreationalGameDetailDestination,
                        RecreationalGameDetailDestination.createRoute(createdLineupId),
                    )
                }
            },
            onAuthorize = { procedure, openAddFunds ->
                popUpToAfterVerification = FeaturedGamesDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToAddFundsAfterSuccess = openAddFunds,
                    ),
                )
            },
            onNavigateAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToTournamentDetails = { tournamentId: String, recGameId: String?, launchTransition: Boolean, selectLineup: Boolean ->
                onNavigateToDestination(
                    TournamentDetailsDestination,
                    TournamentDetailsDestination.createRoute(
                        tournamentId = tournamentId,
                        showLetsPlayTransition = launchTransition,
                        openLineupPickerOnAppear = selectLineup,
                        recGameTransit = recGameId,
                    ),
                )
            },
            onNavigateToWithdrawFunds = {
                onNavigateToDestination(WithdrawFundsDestination, WithdrawFundsDestination.route)
            },
            onNavigateToSdkProfile = {
                onNavigateToDestination(SdkProfileDestination, null)
            },
            onNavigateToDemographicForm = {
                onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
            },
            onNavigateToPhoneNumberSignIn = {
                onNavigateToDestination(PhoneNumberSignInDestination, PhoneNumberSignInDestination.route)
            },
        )
        // The callbacks here are passed by position, not by name, so their order must match the
        // parameter order of addCreateRecreationalGameGraph. Swapping the last two no-argument
        // lambdas would still compile and would silently exchange the demographic form and add
        // funds targets.
        addCreateRecreationalGameGraph(
            onBackClick,
            { lineupId: String ->
                navController.popBackStack(CreateRecreationalGameDestination.route, true)
                // Completion pops CreateRecreationalGameDestination.route inclusively before
                // opening the game detail, so back from the detail skips the whole creation flow.
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            { procedure, openAddFunds ->
                popUpToAfterVerification = FeaturedGamesDestination
                // Verification from recreational game creation records FeaturedGamesDestination as
                // the return point, the same target as the games contest graph above, and passes
                // openAddFunds through as the after-success flag.
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToAddFundsAfterSuccess = openAddFunds,
                    ),
                )
            },
            {
                // The fifth argument by position opens the demographic form with its plain route.
                onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
            },
            {
                // The sixth and last argument by position opens add funds with createRoute() and
                // no arguments.
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
        )
        // Joining mirrors creation: completion pops the join screen inclusively and then opens the
        // game detail for the joined lineup. Verification here records
        // TournamentDetailsDestination as the return target, while the two creation graphs above
        // record FeaturedGamesDestination.
        addJoinRecreationalGameGraph(
            onBackClick = onBackClick,
            onGameJoinCompleted = { lineupId ->
                navController.popBackStack(JoinRecreationalGameDestination.route, true)
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            onAuthorize = { procedure, openAddFunds ->
                popUpToAfterVerification = TournamentDetailsDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToAddFundsAfterSuccess = openAddFunds,
                    ),
                )
            },
            onNavigateAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToDemographicForm = {
                onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
            },
        )
        // Opening the link lobby pops exactly one entry, the game detail on screen now, before
        // opening the join screen for the same lineup id, so the detail is replaced rather than
        // stacked under it. The contact and pick-another-contest callbacks do not pop anything.
        addRecreationalGameDetailGraph(
            onBackClick = onBackClick,
            onNavigateToContact = { onNavigateToDestination(ContactUsDestination, null) },
            onNavigateToPickAnotherContest = {
                onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
            },
            onNavigateToOpenLinkLobby = { lineupId ->
                navController.popBackStack()
                onNavigateToDestination(
                    JoinRecreationalGameDestination,
                    JoinRecreationalGameDestination.createRoute(lineupId),
                )
            },
        )
        // Home gets more wiring than any other graph. Besides its own callbacks it receives
        // homeTabSecondLayerGraph, a lambda whose body registers more graphs: contest creation,
        // profile, SSN form, add funds, withdraw funds and the withdraw method screens.
        // Verification started from home records HomeDestination as the return target, and add
        // funds from home uses AddFundsDestination.route.
        homeGraph(
            onBackClick = onBackClick,
            mainNavController = navController,
            onNavigateToVerifyIdentity = { procedure ->
                popUpToAfterVerification = HomeDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(procedure),
                )
            },
            onNavigateToAddFunds = { onNavigateToDestination(AddFundsDestination, AddFundsDestination.route) },
            onNavigateToPhoneNumberSignIn = {
                onNavigateToDestination(PhoneNumberSignInDestination, null)
            },
            onNavigateToSdkProfile = {
                onNavigateToDestination(SdkProfileDestination, null)
            },
            onNavigateToChooseTeamOrPlayer = { matchupType ->
                if (matchupType == null) {
                    // Same rule as in the profile callbacks: a null type opens the team-or-player
                    // chooser.
                    onNavigateToDestination(
                        ChooseTeamOrPlayerDestination,
                        ChooseTeamOrPlayerDestination.route,
                    )
                } else if (matchupType is TopLevelMatchupType) {
                    // A TopLevelMatchupType's id seeds a create-similar route; other non-null
                    // matchup types cause no navigation here either.
                    onNavigateToDestination(
                        CreateAllSportsMatchupDestination,
                        CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                            matchupType.id,
                        ),
                    )
                }
            },
            onNavigateToChooseGames = {
                onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
            },
            homeTabSecondLayerGraph = {
                fullCreateContestsNavGraph(
                    onBackClick = onBackClick,
                    onNavigateToDestination = onNavigateToDestination,
                    navController = navController,
                )
                sdkProfileRoute(
                    onBackClick = onBackClick,
                    onNavigateToDestination = onNavigateToDestination,
                    launchVerificationThenAddFunds = { procedure ->
                        popUpToAfterVerification = SdkProfileDestination
                        onNavigateToDestination(
                            VerifyIdentityLandingDestination,
                            VerifyIdentityLandingDestination.createRoute(
                                requiredProcedure = procedure,
                                navigateToAddFundsAfterSuccess = true,
                            ),
                        )
                    },
                    launchVerificationThenWithdrawFunds = { procedure ->
                        popUpToAfterVerification = SdkProfileDestination
                        onNavigateToDestination(
                            VerifyIdentityLandingDestination,
                            VerifyIdentityLandingDestination.createRoute(
                                requiredProcedure = procedure,
                                navigateToWithdrawAfterSuccess = true,
                            ),
                        )
                    },
                    navigateToDemographicCollection = {
                        onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
                    },
                    navigateToCreateSportsContestMethod = { matchupType ->
                        if (matchupType == null) {
                            // This profile wiring inside the second layer copies the root
                            // registration above line for line. Keeping the two copies identical
                            // keeps profile behaviour the same whichever registration is reached,
                            // and here too a null type opens the chooser.
                            onNavigateToDestination(
                                ChooseTeamOrPlayerDestination,
                                ChooseTeamOrPlayerDestination.route,
                            )
                        } else if (matchupType is TopLevelMatchupType) {
                            // Only a TopLevelMatchupType yields a create-similar route built from
                            // its id; any other type does nothing.
                            onNavigateToDestination(
                                CreateAllSportsMatchupDestination,
                                CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                                    matchupType.id,
                                ),
                            )
                        }
                    },
                    navigateToGYPContestCreation = {
                        onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
                    },
                    navigateToFindTournament = {
                        onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
                    },
                    navigateToTournament = { tournamentId: String ->
                        onNavigateToDestination(
                            TournamentDetailsDestination,
                            TournamentDetailsDestination.createRoute(tournamentId),
                        )
                    },
                    navigateToRecreationalMatchupDetails = { lineupId: String ->
                        onNavigateToDestination(
                            RecreationalGameDetailDestination,
                            RecreationalGameDetailDestination.createRoute(lineupId),
                        )
                    },
                    navigateToAchievements = {
                        onNavigateToDestination(AchievementsDestination, AchievementsDestination.route)
                    },
                )
                ssnFormGraph(
                    onBackClick = onBackClick,
                    onNavigateToContact = {
                        onNavigateToDestination(ContactUsDestination, ContactUsDestination.route)
                    },
                    snackbarHostState = snackbarHostState,
                    sdkScope = sdkScope,
                )
                addFundsGraph(
                    onBackClick = onBackClick,
                    mainNavController = navController,
                    onNavigateToVerifyIdentity = { procedure ->
                        popUpToAfterVerification = AddFundsDestination
                        onNavigateToDestination(
                            VerifyIdentityLandingDestination,
                            VerifyIdentityLandingDestination.createRoute(procedure),
                        )
                    },
                    onNavigateToDemographicForm = {
                        onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
                    },
                    snackbarHostState = snackbarHostState,
                    sdkScope = sdkScope,
                )
                withdrawFundsGraph(
                    onBackClick = onBackClick,
                    mainNavController = navController,
                    onNavigateToVerifyIdentity = { procedure ->
                        popUpToAfterVerification = WithdrawFundsDestination
                        onNavigateToDestination(
                            VerifyIdentityLandingDestination,
                            VerifyIdentityLandingDestination.createRoute(procedure),
                        )
                    },
                    onNavigateToContactPage = { onNavigateToDestination(ContactUsDestination, ContactUsDestination.route) },
                    onNavigateToSSNForm = {
                        onNavigateToDestination(SSNFormDestination, SSNFormDestination.route)
                    },
                    snackbarHostState = snackbarHostState,
                    sdkScope = sdkScope,
                    withdrawMethodsGraphs = {
                        withdrawMethodGraph(
                            onBackClick = onBackClick,
                            mainNavController = navController,
                            onNavigateToDestination = onNavigateToDestination,
                        )
                        achInformationGraph(
                            onBackClick = onBackClick,
                            mainNavController = navController,
                        )
                        physicalCheckInformationGraph(
                            onBackClick = onBackClick,
                            mainNavController = navController,
                        )
                    },
                )
            },
            onNavigateToEvent = { eventType ->
                if (eventType is GamesMatchupType) {
                    // Events whose type is GamesMatchupType open IRL contest details by id. For
                    // example, an event with id "g1" opens
                    // IRLContestDetailsDestination.createRoute("g1").
                    onNavigateToDestination(
                        IRLContestDetailsDestination,
                        IRLContestDetailsDestination.createRoute(eventType.id),
                    )
                } else {
                    // Every event that is not a GamesMatchupType, whatever its type, ends up here
                    // and opens contest details with its id.
                    onNavigateToDestination(
                        ContestDetailsDestination,
                        ContestDetailsDestination.createRoute(eventType.id),
                    )
                }
            },
            navigateAndRestorePlayerVPlayer = { playerOneId, playerTwoId, metricId ->
                onNavigateToDestination(
                    CreateAllSportsMatchupDestination,
                    CreateAllSportsMatchupDestination.createMainSportsPlayerVPlayerRoute(
                        playerOneId,
                        playerTwoId,
                        metricId,
                    ),
                )
            },
            navigateAndRestoreTeamVTeam = { _, _, _ -> },
        )
        // My contests maps each matchup item onto a detail screen by its type, and its
        // verification records MyContestsDestination as the return target. Add funds here passes
        // AddFundsDestination.route, while several other graphs in this host pass createRoute()
        // instead.
        myContestsGraph(
            onBackClick = onBackClick,
            onNavigateToCreateMatchUp = { matchupType ->
                if (matchupType == null) {
                    // A null matchup type opens the team-or-player chooser with its plain route.
                    onNavigateToDestination(
                        ChooseTeamOrPlayerDestination,
                        ChooseTeamOrPlayerDestination.route,
                    )
                } else if (matchupType is TopLevelMatchupType) {
                    // A TopLevelMatchupType seeds a similar matchup from its id; other non-null
                    // types fall through without navigating.
                    onNavigateToDestination(
                        CreateAllSportsMatchupDestination,
                        CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                            matchupType.id,
                        ),
                    )
                }
            },
            onNavigateToDiscoverMatchUps = {
                onNavigateToDestination(FeaturedGamesDestination, FeaturedGamesDestination.createRoute())
            },
            onNavigateToMatchupDetails = { item ->
                if (item is TopLevelMatchupType) {
                    // The type checks run in order, and a TopLevelMatchupType is matched first and
                    // goes to contest details by id.
                    onNavigateToDestination(
                        ContestDetailsDestination,
                        ContestDetailsDestination.createRoute(item.id),
                    )
                } else if (item is TournamentMatchupType) {
                    // A TournamentMatchupType goes to tournament details by id.
                    onNavigateToDestination(
                        TournamentDetailsDestination,
                        TournamentDetailsDestination.createRoute(item.id),
                    )
                } else {
                    // Everything else, whatever its type, opens IRL contest details with item.id.
                    // A new matchup type without a branch above would therefore land here.
                    onNavigateToDestination(
                        IRLContestDetailsDestination,
                        IRLContestDetailsDestination.createRoute(item.id),
                    )
                }
            },
            onNavigateToSoloRecreationalGame = { lineupId: String ->
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            onNavigateToAddFunds = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.route)
            },
            onNavigateToVerifyIdentity = { procedure ->
                popUpToAfterVerification = MyContestsDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(procedure),
                )
            },
            onNavigateToSeeAllMyContests = {
                onNavigateToDestination(
                    ViewAllMyContestsDestination,
                    null,
                )
            },
        )
        // Back here carries a strategy. EXIT_SDK_FLOW calls requestExitSDK and then still calls
        // onBackClick; any other strategy calls only onBackClick. Each self-navigation callback
        // pops MatchupDetailsNavigationDestination.route inclusively before opening the concrete
        // detail screen for its id, so this routing screen never stays on the back stack beneath
        // the screen it chose.
        matchupDetailsNavigationRoute(
            onBackClick = { strategy ->
                if (strategy == NavigationBackStrategy.EXIT_SDK_FLOW) {
                    // The exit request comes first, and control then falls through to onBackClick
                    // below, so on exit the caller receives both calls in that order.
                    requestExitSDK()
                }
                onBackClick()
            },
            onNavigateToSelfTournament = { tournamentId: String ->
                navController.popBackStack(MatchupDetailsNavigationDestination.route, true)
                onNavigateToDestination(TournamentDetailsDestination, TournamentDetailsDestination.createRoute(tournamentId))
            },
            onNavigateToSelfRecGame = { lineupId: String ->
                navController.popBackStack(MatchupDetailsNavigationDestination.route, true)
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            onNavigateToSelfMiniGame = { miniGameId: String ->
                navController.popBackStack(MatchupDetailsNavigationDestination.route, true)
                onNavigateToDestination(
                    MinigameMatchupDetailsDestination,
                    MinigameMatchupDetailsDestination.createRoute(miniGameId),
                )
            },
            onNavigateToSelfIRLGame = { irlGameId ->
                navController.popBackStack(MatchupDetailsNavigationDestination.route, true)
                onNavigateToDestination(
                    IRLContestDetailsDestination,
                    IRLContestDetailsDestination.createRoute(irlGameId),
                )
            },
            onNavigateToSignIn = { onNavigateToDestination(PhoneNumberSignInDestination, null) },
        )
        // Picking another game pops the minigame matchup details inclusively and then opens the
        // game mode screen for that game id, so back from game selection skips the old matchup.
        minigameMatchupDetailsRoute(
            onBackClick = onBackClick,
            navigateToGameSelection = { gameId ->
                navController.popBackStack(MinigameMatchupDetailsDestination.route, true)
                onNavigateToDestination(
                    MinigameGameModeDestination,
                    MinigameGameModeDestination.createRoute(gameId),
                )
            },
            snackbarHostState = snackbarHostState,
        )
        // Leaving the games flow pops IRL contest details inclusively and opens featured games. A
        // restart pops the same entry and reopens it only when a matchup id is given; with null it
        // only pops. Verification records IRLContestDetailsDestination as the return target, and
        // add funds uses createRoute().
        gamesDetailsRoute(
            onBackClick = onBackClick,
            exitGamesFlow = {
                navController.popBackStack(IRLContestDetailsDestination.route, true)
                onNavigateToDestination(
                    FeaturedGamesDestination,
                    FeaturedGamesDestination.createRoute(),
                )
            },
            onNavigateToVerifyIdentityFlow = { procedure ->
                popUpToAfterVerification = IRLContestDetailsDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(procedure),
                )
            },
            onNavigateToAddFundsFlow = {
                onNavigateToDestination(AddFundsDestination, AddFundsDestination.createRoute())
            },
            onNavigateToSelfIfRestartRequired = { matchupId: String? ->
                navController.popBackStack(IRLContestDetailsDestination.route, true)
                matchupId?.let { id ->
                    onNavigateToDestination(
                        IRLContestDetailsDestination,
                        IRLContestDetailsDestination.createRoute(id),
                    )
                }
            },
        )
        // Back handling uses the same strategy rule as matchup details, with exit requested before
        // the normal back call. Verification records ContestDetailsDestination as the return
        // target, and add funds uses the plain route.
        contestDetailsRoute(
            onBackClick = { strategy ->
                if (strategy == NavigationBackStrategy.EXIT_SDK_FLOW) {
                    // Exit is requested only for EXIT_SDK_FLOW; onBackClick below runs for every
                    // strategy.
                    requestExitSDK()
                }
                onBackClick()
            },
            onNavigateToCreateSimilarContest = { similarMatchupId ->
                if (similarMatchupId != null) {
                    // A non-null id builds a create-similar route; for example, id "m42" gives
                    // createSimilarTopLevelMatchup("m42").
                    onNavigateToDestination(
                        CreateAllSportsMatchupDestination,
                        CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(similarMatchupId),
                    )
                } else {
                    // Without an id, the user starts over at the team-or-player chooser.
                    onNavigateToDestination(
                        ChooseTeamOrPlayerDestination,
                        ChooseTeamOrPlayerDestination.route,
                    )
                }
            },
            onNavigateToVerificationLanding = { verificationFlow ->
                popUpToAfterVerification = ContestDetailsDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(verificationFlow),
                )
            },
            onNavigateAddFundsDetails = { onNavigateToDestination(AddFundsDestination, AddFundsDestination.route) },
        )
        // Contact Us passes on a source literal, which createRouteWith builds into the customer
        // service route.
        contactUsGraph(
            onBackClick = onBackClick,
            onNavigateToCustomerService = { sourceLiteral ->
                onNavigateToDestination(
                    CustomerServiceDestination,
                    CustomerServiceDestination.createRouteWith(sourceLiteral),
                )
            },
        )
        // Customer service gets only back handling; the source it needs arrives in the route built
        // by the Contact Us callback above.
        customerServiceGraph(
            onBackClick = onBackClick,
        )
        // Notification actions are treated as deep links into this controller's graph rather than
        // handed to onNavigateToDestination.
        notificationGraph(
            onBackClick = onBackClick,
            onActionClickListener = { link ->
                try {
                    // navigate(Uri) matches the link against the deep links declared by
                    // destinations in this graph and throws IllegalArgumentException when none
                    // matches.
                    navController.navigate(link.toUri())
                } catch (e: Exception) {
                    // Links the navigation graph cannot handle are ignored.
                }
            },
        )
        // Transaction history needs only back handling here. Other graphs open it with either a
        // null route or TransactionHistoryDestination.route.
        transactionHistoryGraph(
            onBackClick = onBackClick,
        )
        // The wallet hands every action to onNavigateToDestination with that destination's plain
        // route. Exit is the one exception: requestExitSDK is passed as is, so leaving from the
        // wallet does not also call onBackClick. Both verification callbacks record
        // WalletDestination and set the after-success flag that matches their action.
        walletGraph(
            onBackClick = onBackClick,
            onNavigateToAddFunds = {
                onNavigateToDestination(
                    AddFundsDestination,
                    AddFundsDestination.route,
                )
            },
            onNavigateToWithdrawal = {
                onNavigateToDestination(
                    WithdrawFundsDestination,
                    WithdrawFundsDestination.route,
                )
            },
            onNavigateToTransactionHistory = {
                onNavigateToDestination(
                    TransactionHistoryDestination,
                    TransactionHistoryDestination.route,
                )
            },
            onNavigateToResponsibleGaming = {
                onNavigateToDestination(
                    ResponsibleGamingFormDestination,
                    ResponsibleGamingFormDestination.route,
                )
            },
            onNavigateToContact = {
                onNavigateToDestination(
                    ContactUsDestination,
                    ContactUsDestination.route,
                )
            },
            onNavigateToPhoneSignIn = {
                onNavigateToDestination(
                    PhoneNumberSignInDestination,
                    PhoneNumberSignInDestination.route,
                )
            },
            onNavigateToExitSdk = requestExitSDK,
            onNavigateToDemographicForm = {
                onNavigateToDestination(
                    DemographicFormDestination,
                    DemographicFormDestination.route,
                )
            },
            onNavigateToVerifyIdentityForAddFunds = { procedure ->
                popUpToAfterVerification = WalletDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToAddFundsAfterSuccess = true,
                    ),
                )
            },
            onNavigateToVerifyIdentityForWithdraw = { procedure ->
                popUpToAfterVerification = WalletDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(
                        requiredProcedure = procedure,
                        navigateToWithdrawAfterSuccess = true,
                    ),
                )
            },
        )
        // Account detail gets only back handling; no callback in this function opens it.
        accountDetailRoute(
            onBackClick = onBackClick,
        )
        // Head-to-head stats gets only back handling; no callback in this function names its
        // destination.
        headToHeadStatsGraph(
            onBackClick = onBackClick,
        )
        // This wiring mirrors myContestsGraph, with the same type rules and MyContestsDestination
        // as the verification return target. It also receives mainNavController, and it has no
        // see-all callback.
        viewAllMyContestsGraph(
            onBackClick = onBackClick,
            onNavigateToCreateMatchUp = { matchupType ->
                if (matchupType == null) {
                    // A null matchup type opens the team-or-player chooser.
                    onNavigateToDestination(
                        ChooseTeamOrPlayerDestination,
                        ChooseTeamOrPlayerDestination.route,
                    )
                } else if (matchupType is TopLevelMatchupType) {
                    // A TopLevelMatchupType seeds a create-similar route from its id; other types
                    // do nothing.
                    onNavigateToDestination(
                        CreateAllSportsMatchupDestination,
                        CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                            matchupType.id,
                        ),
                    )
                }
            },
            onNavigateToDiscoverMatchUps = {
                onNavigateToDestination(
                    FeaturedGamesDestination,
                    FeaturedGamesDestination.createRoute(),
                )
            },
            onNavigateToMatchupDetails = { item ->
                if (item is TopLevelMatchupType) {
                    // The first check wins: a TopLevelMatchupType opens contest details.
                    onNavigateToDestination(
                        ContestDetailsDestination,
                        ContestDetailsDestination.createRoute(item.id),
                    )
                } else if (item is TournamentMatchupType) {
                    // A TournamentMatchupType opens tournament details by id.
                    onNavigateToDestination(
                        TournamentDetailsDestination,
                        TournamentDetailsDestination.createRoute(item.id),
                    )
                } else {
                    // Any remaining type falls back to IRL contest details by id.
                    onNavigateToDestination(
                        IRLContestDetailsDestination,
                        IRLContestDetailsDestination.createRoute(item.id),
                    )
                }
            },
            onNavigateToAddFunds = {
                onNavigateToDestination(
                    AddFundsDestination,
                    AddFundsDestination.route,
                )
            },
            onNavigateToVerifyIdentity = { procedure ->
                popUpToAfterVerification = MyContestsDestination
                onNavigateToDestination(
                    VerifyIdentityLandingDestination,
                    VerifyIdentityLandingDestination.createRoute(procedure),
                )
            },
            onNavigateToSoloRecreationalGame = { lineupId: String ->
                onNavigateToDestination(
                    RecreationalGameDetailDestination,
                    RecreationalGameDetailDestination.createRoute(lineupId),
                )
            },
            mainNavController = navController,
        )
        // The pool tournament graph opens tournament details by id. In this function,
        // tournamentDetailsGraph is called only inside its resultsGraph lambda. From tournament
        // details, add funds uses createRoute("tournament", it), passing a source literal together
        // with the callback's value. Entering a mini game from a tournament uses
        // LucraMiniGameMode.Tournament, the matchup id as the selected lineup, no buy-in and
        // skipToGame false, whereas the one-versus-one path from minigames home sets skipToGame
        // true.
        poolTournamentGraph(
            onBackClick = onBackClick,
            onNavigateToTournamentDetails = { tournamentId: String ->
                onNavigateToDestination(
                    TournamentDetailsDestination,
                    TournamentDetailsDestination.createRoute(tournamentId),
                )
            },
            resultsGraph = {
                tournamentDetailsGraph(
                    onBackClick = onBackClick,
                    onNavigateToVerificationLanding = { verificationFlow, openAddFunds ->
                        popUpToAfterVerification = TournamentDetailsDestination
                        onNavigateToDestination(
                            VerifyIdentityLandingDestination,
                            VerifyIdentityLandingDestination.createRoute(
                                requiredProcedure = verificationFlow,
                                navigateToAddFundsAfterSuccess = openAddFunds,
                            ),
                        )
                    },
                    onNavigateToAddFunds = {
                        onNavigateToDestination(
                            AddFundsDestination,
                            AddFundsDestination.createRoute("tournament", it),
                        )
                    },
                    onNavigateToDemographicForm = {
                        onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
                    },
                    onNavigateToPhoneNumberSignIn = { onNavigateToDestination(PhoneNumberSignInDestination, null) },
                    onNavigateToAchievementHistory = { onNavigateToDestination(AchievementsDestination, AchievementsDestination.route) },
                    onNavigateToMiniGameGameModeDestination = { miniGameId: String, matchupId: String ->
                        onNavigateToDestination(
                            MiniGameDestination,
                            MiniGameDestination.createRoute(
                                gameId = miniGameId,
                                selectedLineupId = matchupId,
                                chosenBuyInAmount = null,
                                skipToGame = false,
                                gameModeName = LucraMiniGameMode.Tournament,
                            ),
                        )
                    },
                )
            },
        )

        // The demographic form gets only back handling. Many graphs above open it with its plain
        // route, so its route must stay stable.
        demographicFormGraph(
            onBackClick = onBackClick,
        )
    }
}
