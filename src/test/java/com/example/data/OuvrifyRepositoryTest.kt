/*
 * Drives OuvrifyViewModel against the stub server and checks its state flows and the Room cache
 * behind it. It covers activation, snapshot refresh, recording progress and blocks, and the
 * offline queue. The calls are asynchronous, so each step waits with waitFor on a flow value or,
 * for callback methods, through await. The stub seeds work items wi-1 to wi-3, and tests edit its
 * maps so the next refresh differs.
 */
package com.example.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.SECRET
import com.example.ServerFixture
import com.example.ui.OuvrifyViewModel
import com.example.waitFor
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The repository's jobs, through OuvrifyViewModel as the app joins them. */
@RunWith(AndroidJUnit4::class)
class OuvrifyRepositoryTest {
    @get:Rule val fixture = ServerFixture()

    /**
     * By the time isActivated is true the snapshot is already cached, as the first test checks
     * right after calling this.
     */
    private fun activatedViewModel(): OuvrifyViewModel {
        val viewModel = OuvrifyViewModel(fixture.app)
        viewModel.activateDevice(SECRET)
        waitFor { viewModel.isActivated.value }
        return viewModel
    }

    /**
     * Reads the cache directly through the DAO, bypassing the ViewModel's flows.
     */
    private fun workItem(id: String) = runBlocking { fixture.dao.getWorkItemById(id) }

    /**
     * Turns a callback method into a blocking call: the callback stores its Result and waitFor
     * runs the main looper until it arrives, so callbacks posted to the main thread can run. A
     * callback that never comes ends in waitFor's timeout.
     */
    private fun <T> await(call: ((Result<T>) -> Unit) -> Unit): Result<T> {
        var result: Result<T>? = null
        call { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun activationKeepsAGoodSecretAndExplainsARefusal() {
        val wrong = OuvrifyViewModel(fixture.app)
        wrong.activateDevice("  ")
        // A blank secret is refused at once, with no server call and no wait.
        assertEquals("Le secret d'appareil ne peut pas être vide.", wrong.activationError.value)

        wrong.activateDevice("mauvais-secret")
        waitFor { wrong.activationError.value != null }
        assertFalse(wrong.isActivated.value)
        assertEquals("Appareil non autorisé", wrong.activationError.value)
        assertEquals("Secret d'appareil invalide ou absent.", wrong.activationDetail.value)
        // A fresh ViewModel still sees no activation, so a refusal stores nothing.
        assertFalse(OuvrifyViewModel(fixture.app).isActivated.value)

        fixture.serverUnreachable()
        wrong.activateDevice(SECRET)
        // activationError is still set from the refusal, so on its own it would not show that this
        // attempt had ended.
        waitFor { !wrong.isActivating.value && wrong.activationError.value != null }
        assertEquals("Impossible de contacter le serveur OUVRIFY.", wrong.activationError.value)
        assertFalse(wrong.isActivated.value)

        fixture.serverBack()
        val viewModel = activatedViewModel()
        assertEquals(3, runBlocking { fixture.dao.getWorkItemsFlow().first().size })
        assertEquals("Soudure bride DN150", workItem("wi-1")?.name)
        // A new ViewModel, as after a restart, finds the device activated and the snapshot's settings.
        val restarted = OuvrifyViewModel(fixture.app)
        assertTrue(restarted.isActivated.value)
        assertTrue(restarted.isOfflineAllowedState.value)
        assertTrue(restarted.lastSyncTime.value > 0)
        assertEquals(viewModel.getInstallationId(), restarted.getInstallationId())
    }

    @Test
    fun refreshReplacesTheCacheAndA401ClearsActivation() {
        val viewModel = activatedViewModel()
        // Removing wi-3 shows that a refresh replaces the cache instead of only updating entries
        // that are still present.
        fixture.server.workItems.remove("wi-3")
        fixture.server.workItems["wi-1"] = fixture.server.workItems["wi-1"]!!.copy(name = "Bride reprise")
        viewModel.refreshSnapshot()
        waitFor { !viewModel.isRefreshing.value }
        assertNull(workItem("wi-3"))
        assertEquals("Bride reprise", workItem("wi-1")?.name)
        val rak = runBlocking { fixture.dao.getRakById("rak-1") }
        // The RAK keeps its drawing as JSON text, which is decoded here with the Moshi adapter.
        assertEquals("ISO-101-A", IsoDrawingDtoJsonAdapter(com.squareup.moshi.Moshi.Builder().build())
            .fromJson(rak!!.isoDrawingJson!!)?.drawingNumber)

        // A failed refresh keeps both the activation and the cached items.
        fixture.serverUnreachable()
        viewModel.refreshSnapshot()
        waitFor { viewModel.syncMessage.value != null }
        assertTrue(viewModel.isActivated.value)
        assertEquals("Bride reprise", workItem("wi-1")?.name)

        // A server with another secret rejects this device, which must end activation, show the
        // refusal, empty the cache and persist that state; finally stops the second server even
        // when a wait times out.
        val otherServer = stubs.TerrainServer("autre-secret", 0).start()
        try {
            fixture.pointAt(otherServer.port)
            viewModel.refreshSnapshot()
            waitFor { !viewModel.isActivated.value }
            assertEquals("Appareil non autorisé", viewModel.activationError.value)
            waitFor { workItem("wi-1") == null }
            assertFalse(OuvrifyViewModel(fixture.app).isActivated.value)
        } finally {
            otherServer.stop()
        }
    }

    @Test
    fun progressAndBlockReachTheServer() {
        val viewModel = activatedViewModel()
        assertTrue(await { viewModel.recordProgress("wi-1", 2.5, 60, "Pointage racine", it) }.isSuccess)
        // The cache update can come after the callback, so this waits for it.
        waitFor { workItem("wi-1")?.progress == 60 }
        assertEquals(2.5, workItem("wi-1")?.actualDurationHours!!, 0.001)

        assertTrue(await { viewModel.blockWorkItem("wi-2", "Échafaudage absent", it) }.isSuccess)
        waitFor { workItem("wi-2")?.status == "blocked" }
        assertEquals("Échafaudage absent", fixture.server.blockReasons["wi-2"])

        // A refusal by the server is a failure, not queued.
        val refused = await { viewModel.recordProgress("wi-404", 1.0, 10, "x", it) }
        // The server's status code is carried on OuvrifyApiException.
        assertEquals(404, (refused.exceptionOrNull() as OuvrifyApiException).code)
        assertTrue(runBlocking { fixture.dao.getQueuedActions() }.isEmpty())
    }

    @Test
    fun actionsWaitOfflineThenSyncInOrder() {
        val viewModel = activatedViewModel()
        // With the server down, the actions still report success because they are queued locally,
        // in the order they were made.
        fixture.serverUnreachable()
        assertTrue(await { viewModel.recordProgress("wi-1", 3.0, 75, "Hors ligne", it) }.isSuccess)
        assertTrue(await { viewModel.blockWorkItem("wi-3", "Câble manquant", it) }.isSuccess)
        assertTrue(await { viewModel.uploadQCPhoto("wi-1", "rak-1", byteArrayOf(9, 8), "p.jpg", "T", "D", it) }.isSuccess)
        waitFor { !viewModel.isSyncing.value }
        val queued = runBlocking { fixture.dao.getQueuedActions() }
        assertEquals(listOf("progress", "block", "photo"), queued.map { it.actionType })
        // The photo's bytes are kept in a file until they are synced.
        val photoFile = File(queued[2].filePath!!)
        assertTrue(photoFile.exists())

        // Syncing while the server is still down marks every action failed with a message but
        // keeps all of them.
        viewModel.triggerSync()
        waitFor { !viewModel.isSyncing.value }
        assertTrue(viewModel.syncMessage.value!!.startsWith("Échec de synchronisation de 3 action(s)"))
        assertTrue(runBlocking { fixture.dao.getQueuedActions() }.all { it.syncFailed && it.errorMessage != null })

        fixture.serverBack()
        viewModel.triggerSync()
        waitFor { !viewModel.isSyncing.value }
        assertEquals("Synchronisation terminée avec succès.", viewModel.syncMessage.value)
        assertTrue(runBlocking { fixture.dao.getQueuedActions() }.isEmpty())
        assertFalse(photoFile.exists())
        assertEquals(75, fixture.server.workItems["wi-1"]?.progress)
        assertEquals("blocked", fixture.server.workItems["wi-3"]?.status)
        // The server receives the eventId that was queued with the photo.
        assertEquals(queued[2].eventId, fixture.server.photos.single().eventId)

        // Clearing access ends activation and empties the cache without setting an error.
        viewModel.clearDeviceAccess()
        waitFor { !viewModel.isActivated.value }
        waitFor { workItem("wi-1") == null }
        assertNull(viewModel.activationError.value)
    }
}
