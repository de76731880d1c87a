// Stand-in for the SDK core's host-facing UI contract: the flows and components a host can ask the UI module for.
package com.vellazo.sdk.core.ui

import com.vellazo.LucraNavigationDestination
import com.vellazo.sdk.core.achievement.LucraAchievement
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.sdk.core.reward.LucraTournamentReward
import java.io.Serializable

interface LucraUiProvider {
    var lucraFlowListener: LucraFlowListener

    /**
     * A flow the host can launch. Flows travel in Bundles (putSerializable), so every flow and
     * everything it holds is Serializable; objects are data objects so they stay equal after a
     * round trip.
     */
    sealed class LucraFlow(
        /** Whether a signed-out user has to sign in before this flow is shown. */
        val requiresAuth: Boolean,
    ) : Serializable {
        /** Insets the host asks the flow's screens to keep clear. */
        open val safePadding: FlowSafePadding
            get() = FlowSafePadding()

        data object Achievements : LucraFlow(requiresAuth = true)
        data object AddFunds : LucraFlow(requiresAuth = true)
        data class ClaimAchievementRewards(val achievements: List<LucraAchievement>) : LucraFlow(requiresAuth = true)
        data class ClaimRewards(val rewards: List<LucraTournamentReward>) : LucraFlow(requiresAuth = true)
        data class CreateGamesMatchup(val locationId: String? = null) : LucraFlow(requiresAuth = false)
        data class CreateGamesMatchupById(val gameId: String) : LucraFlow(requiresAuth = true)
        data object CreateSportsMatchup : LucraFlow(requiresAuth = true)
        data object CustomerSupport : LucraFlow(requiresAuth = false)
        data object DemographicForm : LucraFlow(requiresAuth = true)

        /** Opens [destination], at [route] when one is given (else at the destination's own route). */
        data class Dynamic(
            val destination: LucraNavigationDestination,
            val route: String? = null,
        ) : LucraFlow(requiresAuth = false) {
            // A destination is a Kotlin object; after deserialization its singleton is put back so
            // equality with the object (interception lists, tracked entry points) still holds.
            private fun readResolve(): Any = copy(destination = destination.singleton())

            private fun LucraNavigationDestination.singleton(): LucraNavigationDestination =
                runCatching { javaClass.getField("INSTANCE").get(null) as LucraNavigationDestination }
                    .getOrDefault(this)
        }

        data class GamesMatchupDetails(val matchupId: String) : LucraFlow(requiresAuth = false)
        data class HomePage(val locationId: String? = null) : LucraFlow(requiresAuth = false)
        data object Login : LucraFlow(requiresAuth = false)
        data class MatchupDetails(val matchupId: String) : LucraFlow(requiresAuth = false)
        data class MiniGame(
            val gameId: String,
            val gameMode: LucraMiniGameMode,
            val amount: Double? = null,
            val matchupId: String? = null,
            val handlePostNavigation: Boolean = false,
        ) : LucraFlow(requiresAuth = false)
        data class MinigameMatchupDetails(val matchupId: String) : LucraFlow(requiresAuth = false)
        data object MinigamesHome : LucraFlow(requiresAuth = false)
        data object MinigamesProfile : LucraFlow(requiresAuth = true)
        data object MinigamesRewards : LucraFlow(requiresAuth = true)
        data object MyMatchup : LucraFlow(requiresAuth = true)
        data object Notifications : LucraFlow(requiresAuth = true)
        data object Profile : LucraFlow(requiresAuth = true)
        data object PublicFeed : LucraFlow(requiresAuth = false)
        data object ResponsibleGaming : LucraFlow(requiresAuth = true)
        data class TournamentDetails(val tournamentId: String) : LucraFlow(requiresAuth = false)
        data object Tournaments : LucraFlow(requiresAuth = false)
        data object TransactionHistory : LucraFlow(requiresAuth = true)
        data object VerifyIdentity : LucraFlow(requiresAuth = true)
        data object Wallet : LucraFlow(requiresAuth = true)
        data object WithdrawFunds : LucraFlow(requiresAuth = true)
    }

    /** An embeddable component; each tap hands [launchFlow] the flow to open. */
    sealed class LucraComponent {
        abstract val launchFlow: (LucraFlow) -> Unit

        data class MiniPublicFeed(
            val playerIds: List<String>,
            override val launchFlow: (LucraFlow) -> Unit,
        ) : LucraComponent()

        data class ProfilePill(override val launchFlow: (LucraFlow) -> Unit) : LucraComponent()

        data class RecommendedMatchups(override val launchFlow: (LucraFlow) -> Unit) : LucraComponent()

        data class ContestCard(
            val contestId: String,
            override val launchFlow: (LucraFlow) -> Unit,
        ) : LucraComponent()

        data class FloatingActionButton(override val launchFlow: (LucraFlow) -> Unit) : LucraComponent()
    }
}
