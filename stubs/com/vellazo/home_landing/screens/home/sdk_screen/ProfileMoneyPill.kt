// Stand-in for the home module's profile pill: avatar, username, funds and an unread badge; a tap opens the user's info.
package com.vellazo.home_landing.screens.home.sdk_screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.vellazo.LucraUser
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.CaptionFont

/** Funds show only when [realMoneyActionsEnabled]; a [fixedSize] pill keeps a set width. A signed-out pill reads "Sign in". */
@Composable
fun ProfileMoneyPill(
    styleGuide: LucraStyleGuide,
    fixedSize: Boolean,
    navigateToUserInfo: () -> Unit,
    user: LucraUser?,
    notificationCount: Int,
    realMoneyActionsEnabled: Boolean,
) {
    val colors = styleGuide.colors
    Row(
        modifier = Modifier
            .then(if (fixedSize) Modifier.width(200.dp) else Modifier.wrapContentWidth())
            .clip(RoundedCornerShape(50))
            .background(colors.surface)
            .clickable(onClick = navigateToUserInfo)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            Image(
                painter = painterResource(LucraIcons.avatarIcon),
                contentDescription = "Avatar",
                modifier = Modifier.size(28.dp).clip(CircleShape),
            )
            if (notificationCount > 0) {
                Text(
                    text = notificationCount.toString(),
                    color = colors.onPrimary,
                    style = CaptionFont(),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(colors.primary, CircleShape)
                        .padding(horizontal = 4.dp),
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        Column {
            Text(text = user?.username?.ifEmpty { null } ?: "Sign in", color = colors.onSurface, style = CaptionFont())
            if (user != null && realMoneyActionsEnabled) {
                Text(
                    text = "$" + roundTwoDecimalString(user.privateInfo?.combinedFunds ?: 0.0),
                    color = colors.onSurface,
                    style = CaptionFont(),
                )
            }
        }
    }
}
