/*
 * Connects a host app to the SDK's screens. It turns each requested LucraFlow or LucraComponent
 * into a Fragment, DialogFragment, View or composable, and routes dismiss and intercept events to
 * the LucraFlowListener. setLucraSdkGraph must run first, because most builders read the lateinit
 * graph and it also installs the process-wide logger and style guide. lucraFlowEntryPoints records
 * flows currently shown by fragments, so onInterceptScreen does not relaunch one that is already
 * open. Claim-reward flows are sheet-only: the fragment and view builders reject them, while the
 * dialog and composable paths render them as a prize sheet.
 */
package com.vellazo.sdk.ui

import android.content.Context
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.vellazo.LucraNavigationDestination
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.core.designsystem.ext.LocalFragment
import com.vellazo.core.designsystem.ext.LocalIsDialog
import com.vellazo.core.designsystem.logger.globalApplicationLucraLogger
import com.vellazo.core.designsystem.theme.SafePadding
import com.vellazo.core.designsystem.theme.lucraStyleGuideProvider
import com.vellazo.core.designsystem.theme.LocalHideCloseButton
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.featured_games_flow.navigation.FeaturedGamesDestination
import com.vellazo.irl_contest_details.navigation.IRLContestDetailsDestination
import com.vellazo.logger.ApplicationLucraLogger
import com.vellazo.logger.model.AnalyticEvent
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.UserCombinedRewards
import com.vellazo.recreational_game_detail.navigation.RecreationalGameDetailDestination
import com.vellazo.sdk.core.LucraClient
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraFlowListener
import com.vellazo.sdk.core.ui.LucraUiProvider
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraComponent
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.core.ui.isCloseButtonHidden
import com.vellazo.sdk.ui.components.floating_action_button.floatingActionButtonComponentView
import com.vellazo.sdk.ui.components.mini_public_feed.miniPublicFeedComposeView
import com.vellazo.sdk.ui.components.profile_pill.profilePillComponentView
import com.vellazo.sdk.ui.components.recommended_matchups.recommendedMatchupsComponentView
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeDialogFragment
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetItem
import com.vellazo.sdk.ui.components.reward_sheet.ClaimPrizeSheetOverlay
import com.vellazo.sdk.ui.components.reward_sheet.toClaimPrizeSheetItem
import com.vellazo.sdk.ui.deeplink.uriToLucraFlow
import com.vellazo.sdk.ui.feature.profile.navigation.SdkProfileDestination
import com.vellazo.sdk.ui.state.LucraUiSdkApp
import com.vellazo.tournament_details.TournamentDetailsDestination
import org.jetbrains.annotations.ApiStatus
import timber.log.Timber

/**
 * The listener is a var so that copyReferencesFrom can replace it on a live instance.
 */
class LucraUi(
    override var lucraFlowListener: LucraFlowListener
) : LucraUiProvider {

    /**
     * Assigned only by setLucraSdkGraph. Any builder, release or the deeplink check that reads it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var lucraSdkGraph: LucraSdkGraph

    /**
     * Destinations that onInterceptScreen may hand to the host as a new entry point; any other
     * destination is never intercepted.
     */
    private val interceptableMidFlowLaunchPoints: List<LucraNavigationDestination> = listOf(
        CreateAllSportsMatchupDestination,
        ChooseTeamOrPlayerDestination,
        ContestDetailsDestination,
        SdkProfileDestination,
        FeaturedGamesDestination,
        RecreationalGameDetailDestination,
        TournamentDetailsDestination,
    )

    /**
     * Filled by addLucraFlowFromFragment, emptied by removeLucraFlowFromFragment, cleared by
     * release, and read by onInterceptScreen to skip flows already showing.
     */
    @Deprecated("This is a temporary solution to keep track of the requested flow")
    @ApiStatus.ScheduledForRemoval
    internal val lucraFlowEntryPoints = mutableListOf<LucraFlow>()

    /**
     * Keeps an existing provider, so the first graph's style guide stays in place until release
     * nulls the provider. The guide is read once here, and the lambda returns that captured value.
     */
    private fun setGlobalStyle() {
        if (lucraStyleGuideProvider != null) return
        val styleGuide = lucraSdkGraph.lucraStyleGuide
        lucraStyleGuideProvider = { styleGuide }
    }

    /**
     * Each call replaces the previous global logger, unlike the style guide. The logger is read
     * from the graph once, when the object is built, so reassigning lucraSdkGraph later does not
     * redirect a logger that is already installed.
     */
    private fun overrideGlobalInstances() {
        val graph = lucraSdkGraph
        globalApplicationLucraLogger = object : ApplicationLucraLogger {
            val logger = graph.lucraLogger

            override fun log(event: AnalyticEvent) {
                logger.log(event)
            }

            override fun trackFromParts(parts: AnalyticParts) {
                logger.trackFromParts(parts)
            }
        }
    }

    /**
     * The field must be set before the two helpers run, since both of them read it.
     */
    fun setLucraSdkGraph(graph: LucraSdkGraph) {
        this.lucraSdkGraph = graph
        overrideGlobalInstances()
        setGlobalStyle()
    }

    /**
     * Adds a flow only if no equal flow is already tracked. The debug log lists the class names of
     * all tracked flows.
     */
    fun addLucraFlowFromFragment(lucraFlow: LucraFlow) {
        if (lucraFlowEntryPoints.isEmpty() || !lucraFlowEntryPoints.contains(lucraFlow)) {
            lucraFlowEntryPoints.add(lucraFlow)
            Timber.d("Added $lucraFlow to active track of fragments\n" +
                lucraFlowEntryPoints.joinToString { it::class.java.name })
        }
    }

    /**
     * remove drops only the first equal entry and does nothing when none is present.
     */
    fun removeLucraFlowFromFragment(lucraFlow: LucraFlow) {
        lucraFlowEntryPoints.remove(lucraFlow)
        Timber.d("Removed $lucraFlow to active track of fragments\n" +
            lucraFlowEntryPoints.joinToString { it::class.java.name })
    }

    /**
     * Dismisses every LucraUiDialogFragment attached to this manager. Other fragments, including
     * ClaimPrizeDialogFragment sheets, stay open.
     */
    fun closeFullScreenLucraFlows(fragmentManager: FragmentManager) {
        fragmentManager.fragments.filterIsInstance<LucraUiDialogFragment>().forEach { it.dismiss() }
    }

    /**
     * Checks run before creation: claim-reward flows throw IllegalArgumentException, and games
     * flows throw when the graph's deeplink provider reports no transformer.
     */
    fun getLucraFragment(lucraFlow: LucraFlow): Fragment {
        rejectIfDialogOnlyFlow(lucraFlow)
        if (isGamesFlow(lucraFlow) && !isDeeplinkTransformerAvailable()) {
            throw Exception("Deeplink handler must be set to launch a Games You Play flow.")
        }
        Timber.d(" Launching flow: $lucraFlow in Fragment")
        return LucraUiFragment.newInstance(lucraFlow)
    }

    /**
     * Unlike the fragment and view builders, this accepts claim-reward flows. The games check runs
     * first; claim flows are not games flows, so they pass it and then branch to a prize sheet.
     */
    fun getLucraDialogFragment(lucraFlow: LucraFlow): DialogFragment {
        if (isGamesFlow(lucraFlow) && !isDeeplinkTransformerAvailable()) {
            throw Exception("Deeplink handler must be set to launch a Games You Play flow.")
        }
        // Every reward is mapped to a sheet item, so the list has exactly the logged size.
        if (lucraFlow is LucraFlow.ClaimRewards) {
            Timber.d("Launching ClaimRewards sheet with ${lucraFlow.rewards.size} rewards")
            return ClaimPrizeDialogFragment.newInstance(
                lucraFlow.rewards.map { it.toClaimPrizeSheetItem() },
            )
        }
        // mapNotNull drops achievements whose conversion yields null, so the sheet may show fewer
        // items than the logged count.
        if (lucraFlow is LucraFlow.ClaimAchievementRewards) {
            Timber.d(
                "Launching ClaimAchievementRewards sheet with " +
                    "${lucraFlow.achievements.size} achievements",
            )
            return ClaimPrizeDialogFragment.newInstance(
                lucraFlow.achievements.mapNotNull { it.toClaimPrizeSheetItem() },
            )
        }
        Timber.d(" Launching flow: $lucraFlow in DialogFragment")
        return LucraUiDialogFragment.newInstance(lucraFlow)
    }

    /**
     * Runs the same checks as getLucraFragment, then wraps the flow in a plain View.
     */
    @ApiStatus.Experimental
    fun getLucraFlowView(context: Context, lucraFlow: LucraFlow): View {
        rejectIfDialogOnlyFlow(lucraFlow)
        if (isGamesFlow(lucraFlow) && !isDeeplinkTransformerAvailable()) {
            throw Exception("Deeplink handler must be set to launch a Games You Play flow.")
        }
        Timber.d(" Launching flow: $lucraFlow in View")
        return getLucraUiViewWrapper(context, lucraFlow)
    }

    /**
     * ContestCard reuses the mini public feed view with an empty player list and the card's
     * contest id, while MiniPublicFeed passes its player ids. Every branch reads the graph, so it
     * must already be set.
     */
    fun getLucraComponent(context: Context, lucraComponent: LucraComponent): View {
        Timber.d("Launching component: $lucraComponent in View")
        return when (lucraComponent) {
            is LucraComponent.MiniPublicFeed -> miniPublicFeedComposeView(
                context,
                lucraSdkGraph,
                lucraComponent.playerIds,
                contestId = "",
                lucraComponent.launchFlow,
            )
            is LucraComponent.ProfilePill -> profilePillComponentView(
                context,
                lucraSdkGraph,
                lucraComponent.launchFlow,
            )
            is LucraComponent.RecommendedMatchups -> recommendedMatchupsComponentView(
                context,
                lucraSdkGraph,
                lucraComponent.launchFlow,
            )
            is LucraComponent.ContestCard -> miniPublicFeedComposeView(
                context,
                lucraSdkGraph,
                playerIds = emptyList(),
                contestId = lucraComponent.contestId,
                lucraComponent.launchFlow,
            )
            is LucraComponent.FloatingActionButton -> floatingActionButtonComponentView(
                context,
                lucraSdkGraph,
                lucraComponent.launchFlow,
            )
        }
    }

    /**
     * Builds a prize sheet seeded with tournament rewards followed by achievement rewards; a null
     * argument yields a sheet with no seed items.
     */
    fun getRewardSheetDialogFragment(
        seedRewards: UserCombinedRewards?,
    ): DialogFragment {
        if (seedRewards == null) return ClaimPrizeDialogFragment.newInstance()

        // Achievements whose conversion returns null are skipped. For example, 3 tournament
        // rewards and 2 achievements, one of which maps to null, give 4 items.
        val seededItems = buildList {
            addAll(seedRewards.tournamentRewards.map { it.toClaimPrizeSheetItem() })
            addAll(seedRewards.achievementRewards.mapNotNull { it.toClaimPrizeSheetItem() })
        }
        return ClaimPrizeDialogFragment.newInstance(seededItems)
    }

    @Composable
    fun GetLucraFlowComposable(lucraFlow: LucraFlow) {
        // Non-null only for the two claim flows. A non-null list selects the sheet branch below;
        // null falls through to the full SDK app.
        val seededItems: List<ClaimPrizeSheetItem>? = when (lucraFlow) {
            is LucraFlow.ClaimRewards -> lucraFlow.rewards.map { it.toClaimPrizeSheetItem() }
            is LucraFlow.ClaimAchievementRewards ->
                lucraFlow.achievements.mapNotNull { it.toClaimPrizeSheetItem() }
            else -> null
        }

        if (seededItems != null) {
            // The claim sheet gets its own ViewModelStore, cleared when it leaves composition.
            val sheetOwner = remember(lucraFlow) {
                // Keyed on lucraFlow, so a different flow gets a fresh store and sheets never
                // share view models.
                object : ViewModelStoreOwner {
                    override val viewModelStore = ViewModelStore()
                }
            }
            // Disposal runs when the composable leaves or when a new owner replaces this one, and
            // it clears that owner's view models.
            DisposableEffect(sheetOwner) { onDispose { sheetOwner.viewModelStore.clear() } }
            CompositionLocalProvider(
                LocalSdkDependencies provides lucraSdkGraph,
                LocalViewModelStoreOwner provides sheetOwner,
            ) {
                // Back presses and the sheet's own dismiss share one callback, which reports exit
                // for this flow through a new LucraClient.
                val dismiss = remember(lucraFlow) {
                    { LucraClient().onLucraExit(lucraFlow) }
                }
                BackHandler(onBack = dismiss)
                ClaimPrizeSheetOverlay(onDismiss = dismiss, seededItems = seededItems)
            }
            // Returning here keeps the claim sheet from also composing LucraUiSdkApp.
            return
        }

        // The full app runs outside any fragment or dialog, so those locals are fixed to false and
        // null. Safe padding comes from the flow's top and bottom dp values.
        CompositionLocalProvider(
            LocalSdkDependencies provides lucraSdkGraph,
            LocalIsDialog provides false,
            LocalFragment provides null,
            LocalSafePadding provides SafePadding(
                lucraFlow.safePadding.topDp.dp,
                lucraFlow.safePadding.bottomDp.dp,
            ),
            LocalHideCloseButton provides lucraFlow.isCloseButtonHidden,
        ) {
            LucraUiSdkApp(lucraFlow)
        }
    }

    /**
     * Only logs the request and forwards it to whichever listener is current.
     */
    fun onFlowDismissRequested(entryLucraFlow: LucraFlow) {
        Timber.d(" Attempting to exit flow: $entryLucraFlow")
        lucraFlowListener.onFlowDismissRequested(entryLucraFlow)
    }

    /**
     * Returns true only when the destination is interceptable, no equal Dynamic flow is already
     * tracked, and the listener agrees to launch it. Evaluation stops at the first failing
     * condition, so the listener is asked only when the first two checks pass. For example, an
     * untracked SdkProfileDestination with a listener that returns true gives true. The same
     * destination, once tracked, gives false without calling the listener.
     */
    fun onInterceptScreen(destination: LucraNavigationDestination, route: String?): Boolean {
        val entryLucraFlow = LucraFlow.Dynamic(destination, route)
        return if (interceptableMidFlowLaunchPoints.contains(destination) &&
            !lucraFlowEntryPoints.contains(entryLucraFlow) &&
            lucraFlowListener.launchNewLucraFlowEntryPoint(entryLucraFlow)
        ) {
            Timber.d("Intercepted destination to launch flow: $entryLucraFlow")
            true
        } else {
            false
        }
    }

    /**
     * Parses the string into a Uri and returns the flow it maps to, or null.
     */
    fun handleDeeplink(uriString: String): LucraFlow? {
        return uriToLucraFlow(uriString.toUri())
    }

    /**
     * Copies only the listener; this instance's graph and tracked flows are unchanged.
     */
    fun copyReferencesFrom(lucraUiProvider: LucraUiProvider) {
        this.lucraFlowListener = lucraUiProvider.lucraFlowListener
    }

    /**
     * Requires the graph, since it clears the credit conversion provider through it. Nulling the
     * global logger and style provider lets the next setLucraSdkGraph install fresh ones.
     */
    fun release() {
        lucraFlowEntryPoints.clear()
        lucraSdkGraph.convertToCreditService.setConvertToCreditProvider(null)
        globalApplicationLucraLogger = null
        lucraStyleGuideProvider = null
    }

    private fun isDeeplinkTransformerAvailable(): Boolean {
        return lucraSdkGraph.deeplinkProvider.isTransformerAvailable()
    }

    /**
     * && binds tighter than ||, so a Dynamic flow counts only when its destination is
     * FeaturedGamesDestination or IRLContestDetailsDestination. The other three flow types count
     * unconditionally.
     */
    private fun isGamesFlow(entryLucraFlow: LucraFlow): Boolean {
        return entryLucraFlow is LucraFlow.CreateGamesMatchup ||
            entryLucraFlow is LucraFlow.CreateGamesMatchupById ||
            entryLucraFlow is LucraFlow.GamesMatchupDetails ||
            entryLucraFlow is LucraFlow.Dynamic &&
            (
                entryLucraFlow.destination is FeaturedGamesDestination ||
                    entryLucraFlow.destination is IRLContestDetailsDestination
                )
    }

    /**
     * Guards the fragment and view builders, because these two flows are rendered only as a prize
     * sheet.
     */
    private fun rejectIfDialogOnlyFlow(lucraFlow: LucraFlow) {
        if (lucraFlow is LucraFlow.ClaimRewards ||
            lucraFlow is LucraFlow.ClaimAchievementRewards
        ) {
            throw IllegalArgumentException(
                "$lucraFlow is a dialog-only flow; use LucraClient#getLucraDialogFragment instead",
            )
        }
    }
}
