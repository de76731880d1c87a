/*
 * Launches the example activity under Robolectric on a 400 by 800 dp screen, waits until the
 * seeded username appears, prints every text node and writes the drawn window to a PNG file.
 */
package com.vellazo.sdk.ui.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Runs [ExampleHostActivity] under Robolectric, prints the texts on screen and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class ExampleHostRun {
    @get:Rule val rule = createAndroidComposeRule<ExampleHostActivity>()

    @Test fun run() {
        // Seeing the username means the profile has loaded; if it is not there within 10 000 ms,
        // waitUntil throws and the test fails.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ExamplePlayer").fetchSemanticsNodes().isNotEmpty() }
        println("== Texts on screen:")
        // The unmerged tree lists each Text node on its own, and each node's Text value is a list,
        // hence the flatMap.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("  ${it.text}") }
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing touches views, so it runs on the UI thread; the bitmap takes the decor view's
        // laid-out size.
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        // The relative path resolves against the test's working directory.
        val file = File("target/example-screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${file.absolutePath}")
    }
}
