/*
 * Runs a self-exclusion flow. The route collects the view model's UI state and shows one of five
 * things: a screen for an exclusion already set, the selection form, a confirmation screen, a
 * success dialog or a loading dialog. The chosen time span lives in the view model. The form
 * reports a pick through updateSelectedTimeSpan and reads it back as a parameter. The dropdown's
 * open flag and the checkbox acceptance stay in state remembered by the form itself. The form's
 * Confirm calls submitTimeSpan, and the confirmation screen's back action sets the state back to
 * UnsetTimespan so the form is shown again.
 */
package com.vellazo.sdk.ui.feature.responsible_gaming

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.vellazo.core.designsystem.component.DropDownButton
import com.vellazo.core.designsystem.component.LucraCheckBox
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.LucraFlatButton
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.bright_Purple
import com.vellazo.core.designsystem.theme.h3Font
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.di.LocalSdkDependencies

/**
 * Callers may pass their own view model. Otherwise one is obtained through a factory built from
 * the SDK dependencies held in the LocalSdkDependencies composition local.
 */
@Composable
fun ResponsibleGamingFormRoute(
    onBackClicked: () -> Unit,
    viewModel: ResponsibleGamingViewModel = viewModel(factory = ResponsibleGamingViewModel.Factory(LocalSdkDependencies.current)),
) {
    // collectAsState recomposes this route whenever the view model's state emits a new value, and
    // the by delegate always reads the latest one.
    val uiState by viewModel.uiState.collectAsState()

    // The state is copied into a local val because a delegated property cannot be smart cast.
    // Binding it here lets each branch reach its own fields, such as exclusionDate, error or
    // message.
    when (val state = uiState) {
        is ResponsibleGamingUiState.PresetTimespan -> ExclusionSetResponsibleGamingScreen(
            onBackClicked = onBackClicked,
            exclusionDate = state.exclusionDate
        )

        is ResponsibleGamingUiState.UnsetTimespan -> {
            // The current selection comes from the view model's selectedResponsibleGamingTimeSpan
            // property, not from the UI state object. The form therefore shows whatever
            // setResponsibleGamingTime last stored.
            ResponsibleGamingFormScreen(
                onBackClicked = onBackClicked,
                updateSelectedTimeSpan = viewModel::setResponsibleGamingTime,
                submitTimeSpan = viewModel::submitTimeSpan,
                responsibleGamingTimeSpan = viewModel.selectedResponsibleGamingTimeSpan
            )
        }

        is ResponsibleGamingUiState.TimeSpanSubmitted -> {
            // Back from confirmation does not leave the flow. It sets the state to UnsetTimespan,
            // which sends the route back to the form branch.
            ResponsibleGamingConfirmationScreen(
                onBackClicked = { viewModel.updateUIState(ResponsibleGamingUiState.UnsetTimespan) },
                saveTimeSpan = viewModel::saveTimeSpan,
                error = state.error,
                responsibleGamingTimeSpan = viewModel.selectedResponsibleGamingTimeSpan
            )
        }

        is ResponsibleGamingUiState.TimeSpanSubmittedSuccess -> {
            // LocalUriHandler is read here during composition, because composition locals cannot
            // be read inside the onClick lambda.
            val urlHandler = LocalUriHandler.current
            // Back press and outside taps are turned off, and the negative action does nothing.
            // Done, which calls onBackClicked, is the dialog's exit. The learn-more button opens a
            // page but leaves the dialog in place.
            SimpleTextDialog(
                positiveButtonText = "Done",
                title = "Self-exclusion Active",
                message = "Your self-exclusion is set",
                onPositiveButtonClicked = onBackClicked,
                onNegativeButtonClicked = {},
                shouldShowDialog = true,
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
                extraComposables = {
                    LucraFlatButton(
                        text = "LEARN MORE ABOUT RESPONSIBLE GAMING.",
                        textColor = onSurfaceColor(),
                        onClick = {
                            urlHandler.openUri("https://gaming-help.example/pages/responsible-gaming.html")
                        }
                    )
                }
            )
        }

        is ResponsibleGamingUiState.Loading -> {
            // When the Loading state carries no message, the null falls back to the generic
            // "Loading..." text.
            LoadingDialog(message = state.message ?: "Loading...")
        }
    }

}

/**
 * The form is stateless about the selected span. It renders whatever responsibleGamingTimeSpan it
 * receives and reports picks upward, so a pick appears only once the caller passes the new value
 * back in. A null span shows the dropdown's placeholder.
 */
@Composable
fun ResponsibleGamingFormScreen(
    onBackClicked: () -> Unit,
    updateSelectedTimeSpan: (ResponsibleGamingTimeSpan) -> Unit,
    submitTimeSpan: () -> Unit,
    responsibleGamingTimeSpan: ResponsibleGamingTimeSpan?
) {
    LucraTheme {

        // safePadding supplies the system-area insets. Its top is applied to the app bar and its
        // bottom to the content column, so neither draws under system bars.
        val safePadding = LocalSafePadding.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LucraTopAppBar(
                title = "Responsible Gaming",
                modifier = Modifier.padding(top = safePadding.top),
                onBackClicked = onBackClicked,
            )
            // Padding modifiers stack. The bottom inset is therefore 16dp plus the safe inset: for
            // example, 16 + 24 = 40dp.
            Column(
                modifier = Modifier
                    .padding(all = 16.dp)
                    .padding(bottom = safePadding.bottom),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Self-exclusion",
                    style = h3Font(),
                    color = onBackgroundColor(),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Need a break? Set up time away from the app",
                    style = h5Font(),
                    color = onBackgroundColor().copy(alpha = 0.8f),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(24.dp))
                Text(
                    text = "How long do you want self-exclusion to last?",
                    style = h6Font(),
                    color = onBackgroundColor(),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(8.dp))

                // Both flags are remembered only while this form stays in composition. When the
                // route switches to the confirmation branch, the form leaves composition and they
                // are dropped. Coming back therefore starts with the menu closed and the checkbox
                // unchecked.
                var showDropdown by remember { mutableStateOf(false) }
                var isConfirmationAccepted by remember { mutableStateOf(false) }
                // Fixed text that describes the exclusion's effects. It is rebuilt on each
                // recomposition and rendered as bullets further down.
                val bulletItems = listOf(
                    "You can open/access the app",
                    "You can’t deposit",
                    "You can’t accept a contest",
                    "You can’t create a contest"
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null text makes the button show its placeholder. The trailing lambda only
                    // opens the menu, and the selection is made in the menu items below.
                    DropDownButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = responsibleGamingTimeSpan?.displayName,
                        placeholder = "Select a time span",
                        textColor = onBackgroundColor()
                    ) {
                        showDropdown = true
                    }

                    // The menu is anchored to the enclosing Row and its height is capped at 300dp.
                    // Entries that don't fit in that height are reached by scrolling the menu's
                    // content.
                    DropdownMenu(
                        expanded = showDropdown,
                        onDismissRequest = { showDropdown = false },
                        modifier = Modifier.heightIn(max = 300.dp)
                    ) {
                        // One item is built per enum entry, in declaration order. Tapping an item
                        // reports that span to the caller and closes the menu in the same click.
                        ResponsibleGamingTimeSpan.entries.forEach { timeSpan ->
                            DropdownMenuItem(
                                text = { Text(text = timeSpan.displayName) },
                                onClick = {
                                    updateSelectedTimeSpan(timeSpan)
                                    showDropdown = false
                                },
                                modifier = Modifier.background(
                                    surfaceColor(
                                        bright_Purple
                                    )
                                ),
                                colors = MenuDefaults.itemColors(
                                    textColor = onSurfaceColor()
                                )
                            )
                        }
                    }
                }
                Spacer(Modifier.height(32.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The callback ignores the value passed in and flips the remembered flag. Each
                    // tap toggles acceptance, which in turn enables or disables Confirm.
                    LucraCheckBox(
                        checked = isConfirmationAccepted,
                        onCheckedChange = {
                            isConfirmationAccepted = !isConfirmationAccepted
                        }
                    )
                    Text(
                        text = "I understand I cannot change this once it’s submitted.",
                        color = onBackgroundColor(),
                        style = h8Font()
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = "Self-exclusion means:",
                    color = onBackgroundColor(),
                    style = h4Font()
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Each bullet is a Row with a separate glyph Text padded on its right, so wrapped
                // lines of the bullet text stay aligned after the glyph.
                for (bullet in bulletItems) {
                    Row(
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "\u2022", // bullet character
                            color = onBackgroundColor(),
                            style = h5Font(),
                            modifier = Modifier.padding(end = 6.dp)
                        )
                        Text(
                            text = bullet,
                            color = onBackgroundColor(),
                            style = h5Font()
                        )
                    }
                }

                // Weight is allowed here because this sits in a Column. The spacer takes the space
                // left after the fixed children, pushing Confirm and the link toward the bottom.
                Spacer(modifier = Modifier.weight(1f))

                // Confirm is gated only by the checkbox. The chosen span reaches the view model
                // through updateSelectedTimeSpan, not through this call, which carries no
                // arguments.
                LucraTextButton(
                    text = "Confirm",
                    enabled = isConfirmationAccepted,
                    onClick = { submitTimeSpan() },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))

                // As in the success dialog, the URI handler is captured during composition so that
                // the click lambda can use it later.
                val urlHandler = LocalUriHandler.current
                LucraFlatButton(
                    text = "LEARN MORE ABOUT RESPONSIBLE GAMING",
                    textColor = onBackgroundColor(),
                    onClick = {
                        urlHandler.openUri("https://gaming-help.example/pages/responsible-gaming.html")
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}


@Preview
@Composable
private fun ResponsibleGamingFormScreenPreview() {
    // With a null span the preview shows the dropdown placeholder. The no-op callbacks render the
    // form outside the route and without a view model.
    ResponsibleGamingFormScreen(
        onBackClicked = {},
        updateSelectedTimeSpan = {_ ->},
        submitTimeSpan = {},
        responsibleGamingTimeSpan = null
    )
}
