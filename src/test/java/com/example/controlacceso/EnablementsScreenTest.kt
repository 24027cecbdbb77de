/*
 * Robolectric tests drive MainActivity through Compose semantics against a MockWebServer on port
 * 8080. Each test launches the activity first, then enqueues the stub JSON and waits for the
 * Platea row, so the spinner can be seen before data arrives. Row colours are checked by sampling
 * pixels from a screenshot drawn in native graphics mode, and saved selections are read back from
 * the preferences key the view model writes. Start is a separate run that waits for loading to
 * end, prints every text and writes a PNG.
 */
package com.example.controlacceso

import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import com.example.controlacceso.presenter.style.Colors
import com.example.controlacceso.remote.response.HabilitacionControlResponse

/**
 * Any node with progress range info counts as the loading spinner.
 */
val spinner = keyIsDefined(ProgressBarRangeInfo)

/**
 * onActivity runs synchronously, so activity is set before it is returned.
 */
fun launch(): MainActivity {
    lateinit var activity: MainActivity
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    return activity
}

fun MainActivity.screenshot(): Bitmap = window.decorView.let {
    Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val activity = launch()
        // Waits up to 30 seconds for the spinner to disappear before capturing.
        compose.waitUntil(30_000) { compose.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
        // The true flag reads the unmerged tree, so texts merged into one row print one by one.
        compose.onAllNodes(keyIsDefined(Text), true).fetchSemanticsNodes().forEach { println(it.config[Text][0]) }
        File("target/screen.png").outputStream().use { activity.screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnablementsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Started per test instance in the constructor; tearDown shuts it down so the next test can
     * bind the port again.
     */
    private val server = MockWebServer().apply { start(8080) }
    private val json = File("stubs/habilitaciones").readText()
    /**
     * Expected rows in stub order, compared with saved ones by data-class equality.
     */
    private val rows = Gson().fromJson(json, Array<HabilitacionControlResponse>::class.java)

    @After
    fun tearDown() {
        // Application.onCreate calls startKoin, which fails if a context is still running, so each
        // test must stop it.
        stopKoin()
        server.shutdown()
    }

    private fun serveRows() {
        server.enqueue(MockResponse().setBody(json))
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Platea")).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun launchServed() = launch().also { serveRows() }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Null means save was never called.
     */
    private fun MainActivity.saved() = getSharedPreferences("controlacceso", MODE_PRIVATE).getString("enablements", null)

    private fun MainActivity.assertBackground(color: Color, text: String) {
        val bounds = compose.onNodeWithText(text).fetchSemanticsNode().boundsInWindow
        // Samples two pixels inside the top-right corner of the text's bounds, expecting the row
        // background there.
        assertEquals(color, Color(screenshot().getPixel(bounds.right.toInt() - 2, bounds.top.toInt() + 2)))
    }

    @Test
    fun startShowsSpinnerUntilEveryEnablementIsListed() {
        launch()
        compose.onNode(spinner).assertExists()
        serveRows()
        compose.onNode(spinner).assertDoesNotExist()
        rows.forEach {
            compose.onNode(hasText(it.descripcion) and hasText("${it.funcion.nombre} - ${it.fechaHoraFuncion}")).assertExists()
        }
    }

    @Test
    fun tapTogglesTheSelectedColourOfEachRow() {
        val activity = launchServed()
        // Platea is tapped twice and Palcos once, so only Palcos ends selected.
        listOf("Platea", "Palcos", "Platea").forEach(::click)
        activity.assertBackground(Colors.SELECTED_BACKGROUND, "Palcos")
        activity.assertBackground(Color.White, "Platea")
    }

    @Test
    fun acceptWithNothingSelectedShowsTheErrorUntilClosed() {
        val activity = launchServed()
        click("Aceptar")
        compose.onNodeWithText("Sin habilitaciones").assertExists()
        compose.onNodeWithText("Seleccione al menos una habilitación.").assertExists()
        // Matches only the dialog's button, since the screen's own Aceptar has the same text.
        compose.onNode(hasText("Aceptar") and hasAnyAncestor(isDialog())).performClick()
        compose.onNode(isDialog()).assertDoesNotExist()
        assertNull(activity.saved())
    }

    @Test
    fun acceptStoresExactlyTheSelectionAndLeaves() {
        val activity = launchServed()
        // Palcos is tapped twice and ends deselected, leaving Platea and Pullman, which the
        // assertion expects as rows 0 and 2.
        listOf("Platea", "Pullman", "Palcos", "Palcos").forEach(::click)
        click("Aceptar")
        val stored = Gson().fromJson(activity.saved(), Array<HabilitacionControlResponse>::class.java)
        assertEquals(listOf(rows[0], rows[2]), stored.toList())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelLeavesWithoutSaving() {
        val activity = launchServed()
        click("Platea")
        click("Cancelar")
        assertTrue(activity.isFinishing)
        assertNull(activity.saved())
    }
}
