// Stand-in for the mini-games home feature's navigation: home and game-mode destinations and screens with a button per callback.
package com.vellazo.minigames_home.navigation

import androidx.navigation.NavGraphBuilder
import com.vellazo.LucraNavigationDestination
import com.vellazo.sdk.core.minigames.LucraMiniGameMode
import com.vellazo.standInRoute
import com.vellazo.standInScreen

data object MinigamesHomeDestination : LucraNavigationDestination {
    override val route: String = "minigames_home"
}

/** Picks how to play the game [gameId]. */
data object MinigameGameModeDestination : LucraNavigationDestination {
    override val route: String = "minigame_game_mode"

    fun createRoute(gameId: String): String = standInRoute(route, "gameId" to gameId)
}

fun NavGraphBuilder.minigamesHomeGraph(
    onBackClick: () -> Unit,
    onNavigateToMiniGameProfile: () -> Unit,
    onNavigateToRewards: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToPracticeGame: (gameId: String) -> Unit,
    onNavigateToOneVOneGame: (gameId: String, gameMode: LucraMiniGameMode, amount: Double?) -> Unit,
    onNavigateToTournamentDetails: (tournamentId: String) -> Unit,
    onBackFromTournament: () -> Unit,
) {
    standInScreen(MinigamesHomeDestination) {
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToMiniGameProfile" to onNavigateToMiniGameProfile,
            "onNavigateToRewards" to onNavigateToRewards,
            "onNavigateToAddFunds" to onNavigateToAddFunds,
            "onNavigateToPracticeGame" to { onNavigateToPracticeGame("game-1") },
        )
    }
    standInScreen(MinigameGameModeDestination, listOf("gameId")) { arguments ->
        val gameId = arguments["gameId"].orEmpty()
        listOf(
            "onBackClick" to onBackClick,
            "onNavigateToOneVOneGame" to { onNavigateToOneVOneGame(gameId, LucraMiniGameMode.Tournament, 1.0) },
            "onNavigateToTournamentDetails" to { onNavigateToTournamentDetails("tournament-1") },
            "onBackFromTournament" to onBackFromTournament,
        )
    }
}
