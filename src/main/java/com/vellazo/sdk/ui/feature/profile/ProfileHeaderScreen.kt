package com.vellazo.sdk.ui.feature.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vellazo.LucraUser
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.core.designsystem.component.button.LucraOutlinedButton
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.fakes.fakeLucraUserWithPrivateInfo
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.H1Font
import com.vellazo.core.designsystem.theme.LucraFont
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.white
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.sdk.ui.feature.profile.analytic.ProfileAnalytics

/**
 * Stateless profile header: every value and action comes in as a parameter. It holds the top bar,
 * avatar, username, optional fund total and deposit/withdraw buttons, and an optional achievements
 * button. A null user still renders, with the default avatar, no username and $0.00 funds.
 */
@Composable
fun ProfileHeaderScreen(
    user: LucraUser?,
    depositDemographicRequired: Boolean,
    depositVerificationRequired: Boolean,
    withdrawVerificationRequired: Boolean,
    showMoneyRelatedComponents: Boolean,
    launchVerificationThenAddFunds: () -> Unit,
    launchVerificationThenWithdrawFunds: () -> Unit,
    navigateToDeposit: () -> Unit,
    navigateToWithdraw: () -> Unit,
    navigateToDemographicCollection: () -> Unit,
    navigateToNotifications: () -> Unit,
    editUsername: () -> Unit,
    openMegaMenu: () -> Unit,
    onBackClick: () -> Unit,
    profileImageSelected: (Uri) -> Unit,
    localProfileBitmap: Bitmap?,
    notificationCount: Int,
    modifier: Modifier = Modifier,
    navigateToAchievements: () -> Unit,
    unclaimedAchievementCount: Int,
    hasAchievements: Boolean,
    trackAnalytic: (AnalyticParts) -> Unit,
) {
    // Launcher for image picking
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { profileImageSelected(it) }
    }

    // Children are spaced 8dp apart and left-aligned; the inner columns centre their own content.
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Back, title and actions are placed by alignment in one Box, so the title stays centred
        // whatever the widths of the side items.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Image(
                painter = painterResource(id = LucraIcons.closeIcon),
                contentDescription = "Back",
                modifier = Modifier
                    .size(20.dp)
                    .clickable {
                        onBackClick()
                    }
                    .align(Alignment.CenterStart),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                    onBackgroundColor(white)
                )
            )
            // Aligned to the Box centre, not between the icons; a long title can overlap them.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = "Profile",
                color = onBackgroundColor(),
                textAlign = TextAlign.Center,
                style = LucraFont.PageTitle.textStyle
            )
            // Notifications come first, then settings, with 15dp between them.
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The click target is the 22dp box, which holds both the icon and the dot.
                Box(
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .size(22.dp)
                        .clickable {
                            navigateToNotifications()
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Image(
                        painter = painterResource(id = LucraIcons.alert),
                        contentDescription = "Menu",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(
                            onBackgroundColor(white)
                        )
                    )
                    // Only a dot is drawn, not the count itself, and only when there is at least
                    // one notification.
                    if (notificationCount > 0) {
                        // primaryColor() is read here because the Canvas draw lambda is not a
                        // composable scope and cannot call it.
                        val notifColor = primaryColor()
                        Canvas(
                            modifier = Modifier
                                .size(8.dp)
                                .align(Alignment.TopEnd)
                        ) {
                            val canvasWidth = size.width
                            val canvasHeight = size.height
                            // Half of the shorter side keeps the dot inside its square; with the
                            // 8dp canvas the radius is 4dp.
                            val radius = canvasHeight.coerceAtMost(canvasWidth) / 2
                            drawCircle(notifColor, radius)
                        }
                    }
                }
                Image(
                    painter = painterResource(id = LucraIcons.settings),
                    contentDescription = "Menu",
                    modifier = Modifier
                        .size(22.dp)
                        .clickable {
                            openMegaMenu()
                        },
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(
                        onBackgroundColor(white)
                    )
                )
            }
        }

        // Profile header top
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Profile Photo
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
                    .clickable {
                        // The analytic fires on every tap, before the picker opens, so it also
                        // counts picks the user later cancels.
                        trackAnalytic(ProfileAnalytics.editAvatarPressed)
                        launcher.launch("image/*")
                    }
            ) {
                // A local bitmap wins over the remote avatarUrl, so a picked image shows even when
                // the user already has a URL.
                if (localProfileBitmap != null) {
                    Image(
                        bitmap = localProfileBitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                } else if (user?.avatarUrl?.isNotBlank() == true) {
                    // Reached only for a non-blank avatarUrl. The placeholder covers the load, and
                    // the loaded image crossfades in over 300ms.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(user.avatarUrl)
                            .crossfade(300)
                            .build(),
                        contentDescription = "profile image",
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(id = LucraIcons.avatarIcon),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Used when there is no local bitmap and the user is null or has no usable
                    // avatarUrl.
                    Image(
                        painter = painterResource(id = LucraIcons.avatarIcon),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }

                // Edit text at the bottom of the avatar
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .background(secondaryColor())
                        .align(Alignment.BottomCenter),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Edit",
                        color = onSecondaryColor(),
                        textAlign = TextAlign.Center,
                        style = h8Font()
                    )
                }
            }

            // User Display Name
            if ((user?.username?.length ?: 0) > 0) {
                // Shown only when the username is non-empty; a null user or an empty username
                // hides the row. Padding comes after clickable, so the touch target and ripple
                // include it.
                ConstraintLayout(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            onClick = { editUsername() }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // The public ConstraintLayout re-measures by itself when helpers change, so the
                    // content needs no extra tracker or callback of its own.
                    ProfileHeaderConstraintLayoutContent(
                        contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) },
                        scope = this,
                        onHelpersChanged = {},
                        user = user!!,
                    )()
                }
            }
            // Show fund total when money related components are enabled
            if (showMoneyRelatedComponents) {
                // The first "$" is a literal dollar sign. A null user, privateInfo or
                // combinedFunds shows "$0.00" instead of hiding the amount.
                Text(
                    text = "$${user?.privateInfo?.combinedFunds?.let {
                        roundTwoDecimalString(
                            it
                        )
                    } ?: "0.00"}",
                    color = onBackgroundColor(),
                    style = H1Font()
                )
            }
        }

        // Profile header bottom
        if (showMoneyRelatedComponents) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Order matters here. Demographic collection is checked first, so with both flags
                // true the user goes to demographics and verification is not launched from this
                // tap.
                LucraTextButton(
                    modifier = Modifier
                        .width(140.dp),
                    text = "Add Funds",
                    textStyle = CaptionFont(),
                    shape = RoundedCornerShape(50),
                    onClick = {
                        if (depositDemographicRequired) {
                            navigateToDemographicCollection()
                        } else if (depositVerificationRequired) {
                            launchVerificationThenAddFunds()
                        } else {
                            navigateToDeposit()
                        }
                    }
                )

                // 140dp + 8dp + 140dp = 288dp, the same width as the achievements button, so the
                // two rows line up.
                Spacer(modifier = Modifier.width(8.dp))

                // Withdraw checks only verification; depositDemographicRequired does not gate it.
                LucraOutlinedButton(
                    modifier = Modifier
                        .width(140.dp),
                    text = "Withdraw",
                    textColor = onBackgroundColor(),
                    textStyle = CaptionFont(),
                    border = BorderStroke(1.dp, onBackgroundColor()),
                    shape = RoundedCornerShape(50),
                    onClick = {
                        if (withdrawVerificationRequired) {
                            launchVerificationThenWithdrawFunds()
                        } else {
                            navigateToWithdraw()
                        }
                    }
                )
            }
        }
        // The button is hidden entirely when there are no achievements, whatever
        // unclaimedAchievementCount holds.
        if (hasAchievements) {
            AchievementRewardsCta(
                unclaimedCount = unclaimedAchievementCount,
                onClick = {
                    trackAnalytic(ProfileAnalytics.myAchievementRewardsPressed)
                    navigateToAchievements()
                },
            )
        }
    }
}

/**
 * Full-width row with a centred, fixed 288dp pill button; an unclaimed-count badge follows the
 * label.
 */
@Composable
private fun AchievementRewardsCta(
    unclaimedCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Box fills the width so the fixed-width button is centred.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.width(288.dp),
            border = BorderStroke(1.dp, onBackgroundColor()),
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.outlinedButtonColors(),
        ) {
            Text(
                text = "My Achievement Rewards",
                color = onBackgroundColor(),
                style = CaptionFont(),
            )
            // No badge at zero. Negative counts are also hidden, because only values above zero
            // pass.
            if (unclaimedCount > 0) {
                Spacer(Modifier.width(8.dp))
                // The 22dp circle fits one or two digits; longer counts are not clipped here.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .background(
                            color = primaryColor(),
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = unclaimedCount.toString(),
                        color = onPrimaryColor(),
                        textAlign = TextAlign.Center,
                        style = LucraFont.BodySmall.textStyle.copy(
                            fontWeight = FontWeight.ExtraBold,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Every flag is off and every count is 1, so the preview shows the notification dot, the badge and
 * the direct deposit and withdraw paths.
 */
@Preview
@Composable
private fun ProfileHeaderScreenPreview() {
    ProfileHeaderScreen(
        user = fakeLucraUserWithPrivateInfo,
        depositDemographicRequired = false,
        depositVerificationRequired = false,
        withdrawVerificationRequired = false,
        showMoneyRelatedComponents = true,
        launchVerificationThenAddFunds = { },
        launchVerificationThenWithdrawFunds = { },
        navigateToDeposit = { },
        navigateToWithdraw = { },
        navigateToDemographicCollection = { },
        navigateToNotifications = { },
        editUsername = { },
        openMegaMenu = {},
        onBackClick = {},
        profileImageSelected = {},
        localProfileBitmap = null,
        notificationCount = 1,
        navigateToAchievements = { },
        unclaimedAchievementCount = 1,
        hasAchievements = true,
        trackAnalytic = {},
    )
}
