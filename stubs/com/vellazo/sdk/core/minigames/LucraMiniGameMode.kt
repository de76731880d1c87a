// Stand-in for the SDK core's mini-game modes: practice play or a tournament run.
package com.vellazo.sdk.core.minigames

enum class LucraMiniGameMode {
    Practice,
    Tournament,
}
