// Stand-in for the SDK's recommended-matchup banners: suggested player-versus-player contests shown in a pager.
package com.vellazo

/** One page of the recommended-matchups pager. */
sealed interface BannerItem

/** A suggested contest between two players on one stat. */
data class RecommendedMatchup(
    val ownerPlayer: Player,
    val opponentPlayer: Player,
    val ownerMetric: Metric,
) : BannerItem {
    /** A sports player; [id] is null for a player the feed could not resolve. */
    data class Player(val id: String?, val name: String = "")

    data class Metric(val id: String, val name: String = "")
}

/** A page that leads to the user's own info (for example to add funds) instead of a matchup. */
data class UserInfoBanner(val title: String, val message: String = "") : BannerItem
