// Stand-in for the design system's recommended-matchup pager: one page per banner, each with a button for its action.
package com.vellazo.core.designsystem.component.contests

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.BannerItem
import com.vellazo.RecommendedMatchup
import com.vellazo.UserInfoBanner
import com.vellazo.core.designsystem.theme.h6Font

@Composable
fun RecommendedMatchupPager(
    bannerItems: List<BannerItem>,
    onMatchup: (RecommendedMatchup) -> Unit,
    onUserInfo: () -> Unit,
) {
    val pagerState = rememberPagerState { bannerItems.size }
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                when (val item = bannerItems[page]) {
                    is RecommendedMatchup -> {
                        Text("${item.ownerPlayer.name} vs ${item.opponentPlayer.name}", style = h6Font())
                        Text(item.ownerMetric.name)
                        Button(onClick = { onMatchup(item) }) { Text("Create matchup") }
                    }
                    is UserInfoBanner -> {
                        Text(item.title, style = h6Font())
                        Text(item.message)
                        Button(onClick = onUserInfo) { Text("View") }
                    }
                }
            }
        }
    }
}
