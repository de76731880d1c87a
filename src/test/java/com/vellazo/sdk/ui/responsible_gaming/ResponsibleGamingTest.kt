/*
 * Drives the self-exclusion form of the responsible-gaming flow, with the store keeping one
 * exclusion end date per user id. open starts a signed-in host as u-rg, applies any store setup,
 * and shows the flow. submit fills the form up to the confirmation step. The tests cover a
 * successful save and a failed save, and check how an existing end date decides between a status
 * message and the form.
 */
package com.vellazo.sdk.ui.responsible_gaming

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.vellazo.common.addDaysToCurrentDate
import com.vellazo.common.toMonthDayYear
import com.vellazo.data.store.LucraStore
import com.vellazo.sdk.core.ui.LucraUiProvider.LucraFlow
import com.vellazo.sdk.ui.Host
import com.vellazo.sdk.ui.feature.responsible_gaming.ResponsibleGamingTimeSpan
import com.vellazo.sdk.ui.show
import com.vellazo.sdk.ui.startHost
import com.vellazo.sdk.ui.testUser
import com.vellazo.sdk.ui.waitForText
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone-sized screen: on Robolectric's default 320x470 the form's bottom buttons get no height.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class ResponsibleGamingTest {
    @get:Rule val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * fill runs against the store when the host starts, before the fragment is shown, so failures
     * and saved dates are already in place when the flow first reads them.
     */
    private fun open(fill: LucraStore.() -> Unit = {}): Host =
        startHost(signedIn = testUser(id = "u-rg"), fill = fill).also {
            rule.show(it.ui.getLucraFragment(LucraFlow.ResponsibleGaming))
        }

    /** On the form: picks [span], ticks the acknowledgement (Confirm stays off until then) and submits. */
    private fun submit(span: ResponsibleGamingTimeSpan) {
        rule.waitForText("Select a time span")
        rule.onNodeWithText("Select a time span").performClick()
        rule.onNodeWithText(span.displayName).performClick()
        rule.onNodeWithText("Confirm").assertIsNotEnabled()
        // onNode needs exactly one match, so the acknowledgement must be the only toggleable node
        // on the form.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Confirm").performClick()
        // Matches by substring because the confirmation text continues past the span name.
        rule.waitForText("Self-exclusion set for ${span.displayName}", substring = true)
    }

    @Test fun chosenSpanIsConfirmedSavedAndShownActive() {
        val host = open()
        submit(ResponsibleGamingTimeSpan.OneWeek)
        // Taken before the save and compared with a second Date() taken after it, so the two bound
        // the moment of saving.
        val before = Date()
        rule.onNodeWithText("Confirm Self-exclusion").performClick()
        rule.waitForText("Self-exclusion Active")
        // A week from the time of saving.
        val saved = LucraStore.selfExclusionDates.getValue("u-rg")
        // The saved end date must lie between the two bounds plus seven days each. For example, a
        // save at time T stores T plus seven days, which falls inside that range.
        assertTrue(saved in before.addDaysToCurrentDate(7)..Date().addDaysToCurrentDate(7))
        rule.onNodeWithText("Done").performClick()
        // Done ends the flow, and the host listener must record exactly one dismissal, of
        // ResponsibleGaming.
        rule.waitUntil(5_000) { host.listener.dismissed == listOf(LucraFlow.ResponsibleGaming) }
    }

    @Test fun failedSaveReturnsToTheConfirmationWithTheErrorAndBackKeepsTheSpan() {
        // The save call fails with this exception, whose message is the text the screen is
        // expected to show.
        open { failWith(LucraStore.Call.SET_SELF_EXCLUSION, IllegalStateException("Exclusion service down")) }
        submit(ResponsibleGamingTimeSpan.OneDay)
        rule.onNodeWithText("Confirm Self-exclusion").performClick()
        rule.waitForText("Exclusion service down")
        // The confirmation question stays on screen beside the error instead of the flow moving
        // on.
        rule.onNodeWithText("Are you sure?").assertExists()
        // A failed save stores no date for any user.
        assertTrue(LucraStore.selfExclusionDates.isEmpty())
        // Back leaves the confirmation for the form, which still holds the span but asks for the tick again.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("One Day")
        // The span survives the trip back, but Confirm is off again until the box is ticked.
        rule.onNodeWithText("Confirm").assertIsNotEnabled()
    }

    @Test fun exclusionStillRunningShowsItsEndDate() {
        // Three days ahead, in milliseconds, so the exclusion is still running.
        val until = Date(System.currentTimeMillis() + 3 * 86_400_000L)
        open { selfExclusionDates["u-rg"] = until }
        // The expected text is built with toMonthDayYear, so the screen must format the end date
        // the same way.
        rule.waitForText("You currently have an exclusion set until ${until.toMonthDayYear()}.")
    }

    @Test fun exclusionThatHasEndedOpensTheForm() {
        // An end date one minute in the past counts as ended, so the form opens instead of the
        // status message.
        open { selfExclusionDates["u-rg"] = Date(System.currentTimeMillis() - 60_000L) }
        rule.waitForText("Select a time span")
    }
}
