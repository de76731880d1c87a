/*
 * Registers the create-contest screens on a navigation graph and wires their callbacks to one
 * shared NavHostController. The choose-team-or-player screen leads either to choosing an opponent
 * player or straight to a team-versus-team matchup. The opponent screen leads to a
 * player-versus-player matchup. The matchup screen can return to contest details, open reward
 * selection, or hand off to the caller's navigation for the demographic form, and each back action
 * here ends by calling onBackClick.
 */
package com.vellazo.sdk.ui.state.nav_graph

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

import com.vellazo.LucraNavigationDestination
import com.vellazo.NavigationBackStrategy
import com.vellazo.contest_details.navigation.ContestDetailsDestination
import com.vellazo.create_sports_contest_flow.navigation.ChooseOpponentPlayerDestination
import com.vellazo.create_sports_contest_flow.navigation.addChooseOpponentPlayerGraph
import com.vellazo.create_sports_contest_flow.navigation.ChooseTeamOrPlayerDestination
import com.vellazo.create_sports_contest_flow.navigation.addChooseTeamOrPlayerRoute
import com.vellazo.create_sports_contest_flow.navigation.CreateAllSportsMatchupDestination
import com.vellazo.create_sports_contest_flow.navigation.addCreateAllSportsMatchupGraph
import com.vellazo.demographic_form.navigation.DemographicFormDestination
import com.vellazo.feature.reward_selection_flow.navigation.RewardSelectionDestination

@Suppress("LongParameterList")
internal fun NavGraphBuilder.fullCreateContestsNavGraph(
    onBackClick: () -> Unit,
    onNavigateToDestination: (LucraNavigationDestination, String) -> Unit,
    navController: NavHostController,
) {
    // In the matchup screen callbacks, backToContestDetailsInBackstack reuses an existing contest
    // details entry when one exists, and otherwise rebuilds the stack from the start destination.
    addCreateAllSportsMatchupGraph(
        navigateBack = { navigationBackStrategy ->
            when (navigationBackStrategy) {
                // Pops everything down to and including the choose-team-or-player entry before
                // onBackClick runs; other strategies leave the stack as it is.
                NavigationBackStrategy.ORIGIN_DESTINATION -> {
                    navController.popBackStack(
                        route = ChooseTeamOrPlayerDestination.route,
                        inclusive = true,
                        saveState = false
                    )
                }
                else -> Unit
            }
            onBackClick()
        },
        backToContestDetailsInBackstack = { contestId, strategy ->
            // Attempt to pop back to contest details.
            val contestDetailsFoundInBackstack = navController.popBackStack(
                route = ContestDetailsDestination.route,
                inclusive = false
            )

            // If contest details is not in the back stack, pop to the root.
            if (!contestDetailsFoundInBackstack) {
                // The start destination is used only for its route, which becomes the popUpTo
                // target below; if it has no route, the whole recovery is skipped and nothing is
                // navigated.
                val startDestination = navController.graph.findStartDestination()
                startDestination.route?.let { route ->
                    navController.popBackStack()

                    // Now that we've popped to the root, navigate to contest details.
                    // Clear the back-stack up to the root.
                    navController.navigate(
                        route = ContestDetailsDestination.createRoute(
                            contestId = contestId,
                            navigationBackStrategy = strategy ?: NavigationBackStrategy.LAST_DESTINATION
                        )
                    ) {
                        // Clear the backstack.
                        popUpTo(route) {
                            // Inclusive also removes the start destination entry, so contest
                            // details replaces the previous stack rather than sitting on top of
                            // it; a null strategy falls back to LAST_DESTINATION.
                            inclusive = true
                        }
                    }
                }
            }
        },
        onClaimResolvedContest = {
            navController.navigate(
                route = RewardSelectionDestination.createRoute(it ?: "")
            )
        },
        addPhoneNumber = {
            onNavigateToDestination(DemographicFormDestination, DemographicFormDestination.route)
        },
        navController = navController
    )
    // The chosen player takes priority: when it has an id, the opponent picker opens. Otherwise
    // both a schedule and a team are needed for a team matchup, and with neither nothing happens.
    addChooseTeamOrPlayerRoute(
        onBackClick = {
            onBackClick()
        },
        navigateToCreateContest = { player, schedule, sport, team ->
            if (player?.id != null) {
                navController.navigate(
                    ChooseOpponentPlayerDestination.createChooseOpponentRoute(
                        playerId = player.id.toString()
                    )
                )
            } else if (schedule != null && team != null) {
                navController.navigate(
                    CreateAllSportsMatchupDestination.createMainSportsTeamVTeamRoute(
                        scheduleId = schedule.id,
                        selectedTeamId = team.id
                    )
                )
            }
        }
    )

    // The three ids from the opponent picker are passed by position as first player, second player
    // and metric to build the player matchup route.
    addChooseOpponentPlayerGraph(
        onBack = {
            onBackClick()
        },
        navigateToMatchupDetails = { firstPlayerId, secondPlayerId, metricId ->
            navController.navigate(
                CreateAllSportsMatchupDestination.createMainSportsPlayerVPlayerRoute(
                    firstPlayerId,
                    secondPlayerId,
                    metricId
                )
            )
        }
    )
}
