// Stand-in for the SDK's stats summaries: a user's results grouped by game, by player and by opponent.
package com.vellazo.stats

data class GameStat(val name: String, val wins: Int, val losses: Int, val ties: Int)

data class PlayerStat(val playerId: String, val name: String, val wins: Int, val losses: Int, val ties: Int)

data class OpponentStat(val userId: String, val username: String, val wins: Int, val losses: Int, val ties: Int)
