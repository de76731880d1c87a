/*
 * Shows a modal dialog asking the user to accept updated terms, which neither the back button nor
 * a tap outside can close. The dialog keeps a local checkbox state that enables the Continue
 * button. While isLoading is true, the body text, checkbox and button give way to a loading
 * indicator. A non-empty error adds a single error line above that area, and a private helper
 * builds the consent sentence with an underlined span linked to a URL.
 */
package com.vellazo.sdk.ui.components.terms_and_conditions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.LucraCheckBox
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h16Font
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.light_Gray
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white
import unnamed.SingleLineError

/**
 * onContinue goes straight to the button's onClick and defaults to an empty lambda. The dialog
 * never closes itself, so it stays on screen until the caller stops composing it.
 */
@Composable
fun TermsAndConditionsDialog(
    isLoading: Boolean = false,
    error: String? = null,
    onContinue: (() -> Unit)? = { }
) {
    // The empty onDismissRequest and both dismiss flags set to false leave the dialog with no
    // built-in way to close.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Surface(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth(),
            shape = RoundedCornerShape(4.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(backgroundColor())
                    .padding(16.dp)
            ) {
                Text(
                    text = "Terms & Conditions",
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(horizontal = 8.dp),
                    color = onBackgroundColor(white),
                    textAlign = TextAlign.Center,
                    style = h16Font()
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The checkbox state is declared at Column scope, outside the isLoading branch. It
                // therefore survives a loading phase even though the checkbox is not composed
                // then, and it starts false each time the dialog enters composition.
                var tosChecked by remember { mutableStateOf(false) }

                Text(
                    text = "We have updated our Terms & Conditions...",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = onBackgroundColor(white),
                    style = h2Font().copy(
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                // A null or empty error both skip this block. For example, error = "" adds neither
                // the error line nor its 16.dp spacer.
                if (error != null && error.isNotEmpty()) {
                    SingleLineError(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                top = 4.dp,
                                bottom = 4.dp
                            ),
                        text = error
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // While loading, the button is absent, so onContinue cannot be triggered until
                // isLoading turns false again.
                if (isLoading) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        LoadingIcon()
                    }
                } else {
                    Text(
                        text = "We wanted to give you a heads up that we have updated our terms and conditions to reflect the latest changes in this feature",
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = onBackgroundColor(white),
                        style = h4Font().copy(
                            textAlign = TextAlign.Center
                        )
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    Row(verticalAlignment = Alignment.Top) {
                        LucraCheckBox(
                            modifier = Modifier.padding(0.dp),
                            checked = tosChecked,
                            onCheckedChange = { tosChecked = !tosChecked }
                        )
                        Text(
                            termsOfServiceAnnotatedString(),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            style = h7Font().copy(
                                color = onBackgroundColor(),
                                textAlign = TextAlign.Center
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // The button is enabled only while the box is ticked. If the user checks and
                    // then unchecks the box, the button becomes disabled again.
                    LucraTextButton(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = tosChecked,
                        onClick = onContinue,
                        text = "Continue"
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
private fun termsOfServiceAnnotatedString(): AnnotatedString = buildAnnotatedString {
    val text = "By checking this box, you are confirming that you have read, understood and agree to the updated "
    val termsOfServiceUrl = "https://company.example/pages/terms-of-service.html"

    // Only font size, weight and family are copied from h7Font, with the colour replaced. Other
    // attributes of that text style, such as line height, are not carried into this span.
    val style = h7Font().run {
        SpanStyle(
            color = onBackgroundColor(light_Gray),
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily
        )
    }

    withStyle(style) {
        append(text)
    }

    // The link annotation covers only the text appended between this push and the pop below.
    // Without the pop, the trailing period would also become part of the link.
    pushLink(
        LinkAnnotation.Url(
            termsOfServiceUrl
        )
    )

    // The underline is added through a copy, so the shared style used for the prefix and the
    // period stays un-underlined.
    withStyle(
        style = style.copy(
            textDecoration = TextDecoration.Underline
        )
    ) {
        append("Terms of Service")
    }

    pop()

    withStyle(style) {
        append(".")
    }
}

/**
 * Renders the defaults: not loading, no error, and an unchecked box, so the Continue button
 * appears disabled.
 */
@Preview
@Composable
private fun TermsAndConditionsDialogPreview() {
    TermsAndConditionsDialog()
}
