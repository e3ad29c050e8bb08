/*
 * Provides a JUnit rule that runs a TerrainServer stub and points the app's server URL at it, plus
 * helpers that wait for background work or for on-screen text. The rule clears the database and
 * ViewModel factory singletons before and after each test. Every test therefore starts with an
 * empty store and a factory bound to its own Application. waitFor drives Robolectric's main looper
 * by hand, which posted results need before they land.
 */
package com.example

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.OuvrifyRepository
import com.example.data.database.OuvrifyDatabase
import java.net.ServerSocket
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.TerrainServer

const val SECRET = "secret-chantier-42"

/**
 * Starts the server replacement on a free port and points the app's server setting at it. Singletons
 * outlive one test in Robolectric's sandbox, so they are dropped around each.
 */
class ServerFixture : ExternalResource() {
    lateinit var server: TerrainServer
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        dropStatics()
        // Port 0 lets the system choose a free port, which the server reports back for the URL.
        server = TerrainServer(SECRET, 0).start()
        pointAt(server.port)
    }

    override fun after() {
        server.stop()
        dropStatics()
    }

    fun pointAt(port: Int) {
        // commit writes synchronously, so the next read of the preference already sees the new
        // URL.
        app.getSharedPreferences(OuvrifyRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(OuvrifyRepository.KEY_SERVER_URL, "http://127.0.0.1:$port/").commit()
    }

    /** Points the app at a port where nothing listens. */
    fun serverUnreachable() = pointAt(ServerSocket(0).use { it.localPort })

    /**
     * Returns to the running stub after serverUnreachable; the server's state is kept meanwhile.
     */
    fun serverBack() = pointAt(server.port)

    val dao get() = OuvrifyDatabase.getDatabase(app).ouvrifyDao()

    private fun dropStatics() {
        val database = OuvrifyDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as OuvrifyDatabase?)?.close()
        database.set(null, null)
        // AndroidViewModelFactory keeps the first Application it saw, which would be an earlier test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }
}

/** Runs the main looper until the condition holds. */
fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // Fails with IllegalStateException once the deadline passes.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background threads time to post their results.
        Thread.sleep(10)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
