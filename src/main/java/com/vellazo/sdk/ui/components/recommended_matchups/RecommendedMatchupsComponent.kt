/*
 * Builds an Android view that shows a pager of recommended matchups and turns taps on it into flow
 * launches. The dependency graph is exposed through a composition local, which the view model
 * factory reads, so the provider must enclose the component. A matchup tap sends both player ids
 * and the owner metric id to a player-versus-player contest route, and a profile tap launches the
 * profile flow.
 */
package com.vellazo.sdk.ui.components.recommended_matchups

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.RecommendedMatchup
import com.vellazo.core.designsystem.component.contests.RecommendedMatchupPager
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.sdk.core.di.LucraSdkGraph
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow

fun recommendedMatchupsComponentView(
    context: Context,
    graph: LucraSdkGraph,
    launchFlow: (LucraFlow) -> Unit,
): ComposeView {
    return ComposeView(context).apply {
        setContent {
            // This must wrap the component because its default view model argument reads
            // LocalSdkDependencies.current.
            CompositionLocalProvider(
                LocalSdkDependencies provides graph,
            ) {
                // Keyed on launchFlow so the same lambda survives recompositions and is rebuilt
                // only when a different launchFlow arrives.
                val onMatchup = remember(launchFlow) {
                    { firstPlayerId: String, secondPlayerId: String, metricId: String ->
                        launchFlow(
                            LucraFlow.Dynamic(
                                destination = CreateAllSportsMatchupDestination,
                                route = CreateAllSportsMatchupDestination.createMainSportsPlayerVPlayerRoute(
                                    firstPlayerId = firstPlayerId,
                                    secondPlayerId = secondPlayerId,
                                    metricId = metricId,
                                ),
                            ),
                        )
                    }
                }

                val onProfile: () -> Unit = remember(launchFlow) {
                    { launchFlow(LucraFlow.Profile) }
                }

                RecommendedMatchupsComponent(
                    navigateToCreateRecommendedContestMethod = onMatchup,
                    navigateToUserInfo = onProfile,
                )
            }
        }
    }
}

@Composable
private fun RecommendedMatchupsComponent(
    recommendedMatchupViewModel: RecommendedMatchupViewModel = viewModel(
        factory = RecommendedMatchupViewModel.Factory(LocalSdkDependencies.current),
    ),
    navigateToCreateRecommendedContestMethod: (firstPlayerId: String, secondPlayerId: String, metricId: String) -> Unit,
    navigateToUserInfo: () -> Unit,
) {
    // The view model comes from a factory built over the graph in the composition local, and
    // viewModel returns the retained instance for the current owner on each recomposition.
    val bannerItems = recommendedMatchupViewModel.bannerItems

    // Owner player, opponent player and owner metric fill the first, second and metric arguments
    // in that order.
    val onMatchup: (RecommendedMatchup) -> Unit = remember(navigateToCreateRecommendedContestMethod) {
        { matchup ->
            navigateToCreateRecommendedContestMethod(
                matchup.ownerPlayer.id as String,
                matchup.opponentPlayer.id as String,
                matchup.ownerMetric.id,
            )
        }
    }

    val onUserInfo: () -> Unit = remember(navigateToUserInfo) {
        { navigateToUserInfo() }
    }

    // Arguments are positional, so their order must match the pager's parameters.
    RecommendedMatchupPager(bannerItems, onMatchup, onUserInfo)
}
