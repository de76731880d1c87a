/*
 * Builds an Android ComposeView that shows the mini public feed for a set of players and an
 * optional contest. The content puts the SDK graph into a composition local, then gets a
 * MiniPublicFeedViewModel keyed by those inputs, with the player and contest ids passed as default
 * arguments in the creation extras. Each navigation callback of MiniPublicFeedComponent that does
 * something is turned into a LucraFlow value and handed to the caller's launchFlow, so the host
 * decides how each flow opens.
 */
package com.vellazo.sdk.ui.components.mini_public_feed

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow

/**
 * The returned view needs a hierarchy that supplies a ViewModelStoreOwner, because viewModel reads
 * LocalViewModelStoreOwner. The default empty contestId still goes into both the key and the
 * argument bundle.
 */
fun miniPublicFeedComposeView(
    context: Context,
    graph: LucraSdkGraph,
    playerIds: List<String>,
    contestId: String = "",
    launchFlow: (LucraFlow) -> Unit,
): ComposeView {
    return ComposeView(context).apply {
        setContent {
            // The graph is provided here so the factory below can read it through
            // LocalSdkDependencies.current.
            CompositionLocalProvider(
                LocalSdkDependencies provides graph
            ) {
                // The key is the comma-joined player ids followed directly by contestId, so
                // players ["a","b"] with contest "c7" give "a,bc7", and with the default contest
                // just "a,b". Asking again with the same key returns the model already stored for
                // that owner.
                val model =
                    viewModel<MiniPublicFeedViewModel>(
                        // One view model per player set and contest
                        key = playerIds.joinToString(separator = ",") + contestId,
                        factory = MiniPublicFeedViewModel.Factory(LocalSdkDependencies.current),
                        // The owner's extras carry the saved-state keys createSavedStateHandle needs.
                        extras = MutableCreationExtras(
                            (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
                                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
                        ).apply {
                            // SavedStateHandle creation takes its initial values from
                            // DEFAULT_ARGS_KEY, so the view model can read both arguments from its
                            // handle under these bundle keys.
                            this[DEFAULT_ARGS_KEY] = bundleOf(
                                MiniPublicFeedViewModel.BundleParameters.MINI_PUBLIC_FEED_CONTEST_ID_ARG to contestId,
                                MiniPublicFeedViewModel.BundleParameters.MINI_PUBLIC_FEED_PLAYER_IDS_ARG to playerIds,
                            )
                        }
                    )

                // The lambdas below do no navigation themselves. Each one that acts builds a
                // LucraFlow and hands it to launchFlow, and contest details gets a route built
                // from the id it receives.
                MiniPublicFeedComponent(
                    viewModel = model,
                    navigateToContestDetails = {
                        launchFlow(
                            LucraFlow.Dynamic(
                                ContestDetailsDestination,
                                ContestDetailsDestination.createRoute(it)
                            )
                        )
                    },
                    navigateToAddFundsMethod = {
                        launchFlow(LucraFlow.AddFunds)
                    },
                    launchVerificationFlow = { procedure ->
                        launchFlow(LucraFlow.VerifyIdentity)
                    },
                    navigateToSignIn = {
                        launchFlow(LucraFlow.Login)
                    },
                    navigateToGYPContest = {
                        launchFlow(LucraFlow.CreateGamesMatchup())
                    },
                    navigateToCreateSportsContestMethod = { contestId ->
                        if (contestId != null) {
                            // A non-null contest id opens the all-sports creation flow on a route
                            // built to create a matchup similar to that contest. Inside this
                            // lambda, contestId is the lambda's own parameter and shadows the
                            // function's parameter.
                            launchFlow(
                                LucraFlow.Dynamic(
                                    CreateAllSportsMatchupDestination,
                                    CreateAllSportsMatchupDestination.createSimilarTopLevelMatchup(
                                        contestId
                                    )
                                )
                            )
                        } else {
                            // With no id, contest creation starts from the team-or-player choice
                            // screen on that destination's fixed route.
                            launchFlow(
                                LucraFlow.Dynamic(
                                    ChooseTeamOrPlayerDestination,
                                    ChooseTeamOrPlayerDestination.route
                                )
                            )
                        }
                    },
                    onCreateTakeEmClicked = { _, _, _ -> },
                )
            }
        }
    }
}
