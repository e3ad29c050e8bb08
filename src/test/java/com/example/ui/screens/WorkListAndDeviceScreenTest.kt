/*
 * Runs the work list and device screens end to end against the stub server. The first test checks
 * card texts that join project and RAK, then that a refresh shows server changes and that a failed
 * refresh shows the connection error. The second queues a block while the server is down, sees it
 * pending on the device screen, and syncs it once the server is back. It then revokes access,
 * which returns to activation.
 */
package com.example.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.SECRET
import com.example.ServerFixture
import com.example.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WorkListAndDeviceScreenTest {
    @get:Rule val fixture = ServerFixture()
    @get:Rule val compose = createEmptyComposeRule()

    private fun activate() {
        compose.waitForText("Activer l'appareil")
        compose.onNodeWithText("Secret d'appareil").performTextInput(SECRET)
        compose.onNodeWithText("Activer l'appareil").performClick()
        compose.waitForText("Mes tâches")
    }

    @Test
    fun listRefreshesFromTheServer() {
        ActivityScenario.launch(MainActivity::class.java).use {
            activate()
            compose.waitForText("T-002 – Montage supports")
            compose.onNodeWithText("Projet : Unité de traitement Nord · RAK : RAK-102").assertExists()
            compose.onNodeWithText("Statut : in_progress · Avancement : 40 %").assertExists()

            // Changing progress on the server from 40 to 90 makes the refresh visible in the card
            // text.
            fixture.server.workItems["wi-2"] = fixture.server.workItems["wi-2"]!!.copy(progress = 90)
            compose.onNodeWithText("Actualiser").performClick()
            compose.waitForText("Statut : in_progress · Avancement : 90 %")

            fixture.serverUnreachable()
            compose.onNodeWithText("Actualiser").performClick()
            // The error text must contain the connection failure message.
            compose.waitForText("Failed to connect", substring = true)
        }
    }

    @Test
    fun deviceScreenSyncsTheQueueAndClearsAccess() {
        ActivityScenario.launch(MainActivity::class.java).use {
            activate()
            compose.waitForText("T-003 – Tirage câbles")
            // The server is down before the block is made, so it is queued, yet the screen still
            // confirms it.
            fixture.serverUnreachable()
            compose.onNodeWithText("T-003 – Tirage câbles").performClick()
            compose.onNodeWithText("Motif du blocage").performScrollTo().performTextInput("Touret absent")
            compose.onNodeWithText("Bloquer la tâche").performScrollTo().performClick()
            compose.waitForText("Blocage signalé.")
            compose.onNodeWithText("Retour").performScrollTo().performClick()

            compose.onNodeWithText("Appareil").performClick()
            compose.waitForText("Travail hors ligne autorisé : oui")
            compose.waitForText("Blocage · tâche wi-3")
            compose.onNodeWithText("En attente").assertExists()

            fixture.serverBack()
            compose.onNodeWithText("Synchroniser").performClick()
            compose.waitForText("Synchronisation terminée avec succès.")
            compose.waitForText("Aucune action en attente.")

            // Revoking access leads back to the activation screen.
            compose.onNodeWithText("Révoquer l'accès de l'appareil").performScrollTo().performClick()
            compose.waitForText("Activation de l'appareil")
        }
        // Checked after the activity closes: the synced block reached the server.
        check(fixture.server.workItems["wi-3"]?.status == "blocked")
    }
}
