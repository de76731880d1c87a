/*
 * Renders two full-screen Compose layouts for self-exclusion. One asks the user to confirm a
 * chosen time span before it is saved, and the other reports an exclusion already in force with
 * its end date. Both are stateless: all data arrives as parameters, and every user action leaves
 * through the callbacks or the platform URI handler. Both use the same skeleton: a themed outer
 * column holds the top bar, then a padded, centered column whose weighted spacer pushes the action
 * buttons to the bottom of the screen.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.common.toMonthDayYear
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.LucraFlatButton
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import java.util.Date
import unnamed.SingleLineError

/**
 * Shows the confirmation step. The confirm button only invokes saveTimeSpan, and nothing here
 * tracks whether saving succeeded, so the caller decides what confirming does. A failure can only
 * be shown by calling this again with a non-null error, which adds the banner above the content.
 */
@Composable
fun ResponsibleGamingConfirmationScreen(
    onBackClicked: () -> Unit,
    saveTimeSpan: () -> Unit,
    error: String? = null,
    responsibleGamingTimeSpan: ResponsibleGamingTimeSpan?
) {
    // The theme wraps everything so the color and font helpers called below run inside it.
    LucraTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LucraTopAppBar(
                title = "Responsible Gaming",
                onBackClicked = onBackClicked
            )

            // The banner appears only for a non-null error. It sits outside the padded column, so
            // it follows the outer column's start alignment rather than the inner centering.
            error?.let {
                SingleLineError(
                    modifier = Modifier.padding(top = 10.dp, bottom = 20.dp),
                    text = it
                )
            }

            // The inner column centers the icon, heading and buttons horizontally, while the outer
            // column keeps the top bar at the start.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(16.dp))

                Image(
                    painter = painterResource(
                        id = LucraIcons.errorIcon
                    ),
                    contentDescription = "error button",
                    modifier = Modifier.size(100.dp)
                )

                Spacer(Modifier.height(40.dp))

                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "Are you sure?",
                    style = h2Font(),
                    textAlign = TextAlign.Center,
                    color = onBackgroundColor()
                )

                Spacer(Modifier.height(32.dp))

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    text = "Self-exclusion set for ${responsibleGamingTimeSpan?.displayName ?: ""}, we remind you that this means:",
                    style = h6Font(),
                    textAlign = TextAlign.Center,
                    color = onBackgroundColor()
                )

                Spacer(Modifier.height(16.dp))

                // The list is fixed text rebuilt on each recomposition, and its order is the order
                // in which the bullets appear.
                val bulletItems = listOf(
                    "You can open/access the app",
                    "You can’t deposit",
                    "You can’t accept a contest",
                    "You can’t create a contest"
                )

                bulletItems.forEach {
                    // Each item is a row holding a bullet glyph and the item text. If an item
                    // wraps, its continuation lines stay in the text's column beside the bullet
                    // instead of running under it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 40.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "•",
                            modifier = Modifier.padding(end = 6.dp),
                            style = h5Font(),
                            color = onBackgroundColor()
                        )
                        Text(
                            text = it,
                            style = h5Font(),
                            color = onBackgroundColor()
                        )
                    }
                }

                // The weighted spacer takes whatever height is left in the inner column, which
                // gets the remaining screen height. On a taller screen the gap grows and the
                // buttons stay pinned to the bottom.
                Spacer(Modifier.weight(1f))

                LucraTextButton(
                    onClick = saveTimeSpan,
                    modifier = Modifier.fillMaxWidth(),
                    text = "Confirm Self-exclusion"
                )

                Spacer(Modifier.height(8.dp))

                // The handler is read during composition because the click lambda runs outside it
                // and cannot read composition locals itself.
                val urlHandler = LocalUriHandler.current

                LucraFlatButton(
                    onClick = remember(urlHandler) {
                        {
                            urlHandler.openUri("https://sportsapp.example/pages/responsible-gaming.html")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    text = "LEARN MORE ABOUT RESPONSIBLE GAMING",
                    textColor = onBackgroundColor()
                )

                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Shows an active exclusion's end date. The OK button and the back arrow both call onBackClicked,
 * so the only action of its own is the learn-more link. Date formatting is left to toMonthDayYear.
 */
@Composable
fun ExclusionSetResponsibleGamingScreen(
    onBackClicked: () -> Unit,
    exclusionDate: Date,
) {
    LucraTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LucraTopAppBar(
                title = "Responsible Gaming",
                onBackClicked = onBackClicked
            )

            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(16.dp))

                Image(
                    painter = painterResource(
                        id = LucraIcons.errorIcon
                    ),
                    contentDescription = "error button",
                    modifier = Modifier.size(100.dp)
                )

                Spacer(Modifier.height(40.dp))

                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "You currently have an exclusion set until ${exclusionDate.toMonthDayYear()}.",
                    style = h2Font(),
                    textAlign = TextAlign.Center,
                    color = onBackgroundColor()
                )

                // This is the same weighted spacer as on the confirmation screen, keeping OK and
                // the link at the bottom.
                Spacer(Modifier.weight(1f))

                LucraTextButton(
                    onClick = onBackClicked,
                    modifier = Modifier.fillMaxWidth(),
                    text = "OK"
                )

                Spacer(Modifier.height(8.dp))

                val urlHandler = LocalUriHandler.current
                // This is the same cached link handler as on the confirmation screen, and both
                // open the same page.
                LucraFlatButton(
                    onClick = remember(urlHandler) {
                        {
                            urlHandler.openUri("https://sportsapp.example/pages/responsible-gaming.html")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    text = "LEARN MORE ABOUT RESPONSIBLE GAMING",
                    textColor = onBackgroundColor()
                )

                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
