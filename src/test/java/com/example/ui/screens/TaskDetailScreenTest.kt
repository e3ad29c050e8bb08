/*
 * Tests the task detail screen through the whole app: activate the device, open the first work
 * item, check its fields, then record progress and a block. The helpers scroll each node into view
 * before acting. The detail form can reach below the screen, and off-screen nodes cannot take
 * clicks or typing.
 */
package com.example.ui.screens

import android.Manifest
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
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class TaskDetailScreenTest {
    @get:Rule val fixture = ServerFixture()
    @get:Rule val compose = createEmptyComposeRule()

    private fun type(label: String, text: String) =
        compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openFirstItem() {
        compose.waitForText("Activer l'appareil")
        type("Secret d'appareil", SECRET)
        click("Activer l'appareil")
        compose.waitForText("T-001 – Soudure bride DN150")
        click("T-001 – Soudure bride DN150")
    }

    @Test
    fun showsTheItemAndRecordsProgressAndABlock() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openFirstItem()
            // Waits for one field to appear before checking that the rest are present.
            compose.waitForText("Repère de soudure : W-07")
            for (text in listOf(
                "Heures estimées : 6.0", "Code : RAK-101", "N° de plan : ISO-101-A", "Révision : B",
                "Spool : SP-12", "Nuance matière : P265GH", "Diamètre nominal : DN150", "Fichier : ISO-101-A.pdf"
            )) compose.onNodeWithText(text).assertExists()

            // Hours are typed with a comma and later shown as 2.5; with progress left empty,
            // saving is refused with the range message.
            type("Heures travaillées", "2,5")
            type("Description des travaux", "Passe de racine")
            click("Enregistrer l'avancement")
            compose.onNodeWithText("Indiquez un avancement entre 0 et 100 %.").assertExists()
            type("Avancement (%)", "60")
            click("Enregistrer l'avancement")
            compose.waitForText("Avancement enregistré.")
            // These waits show that the saved values come back onto the screen.
            compose.waitForText("Avancement : 60 %")
            compose.waitForText("Heures réalisées : 2.5")

            // A block with an empty reason is refused before anything is sent.
            click("Bloquer la tâche")
            compose.onNodeWithText("Indiquez le motif du blocage.").assertExists()
            type("Motif du blocage", "Bride non conforme")
            click("Bloquer la tâche")
            compose.waitForText("Blocage signalé.")
            compose.waitForText("Statut : blocked")
        }
        // Checked after the activity closes: the server kept the reason that was typed.
        assertEquals("Bride non conforme", fixture.server.blockReasons["wi-1"])
    }

    @Test
    fun aCameraThatCannotBeBoundIsSaidAndTheScreenStaysUsable() {
        // With the permission granted, the button tries to bind a camera, and no camera exists
        // here; the message must appear and the button must stay.
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        ActivityScenario.launch(MainActivity::class.java).use {
            openFirstItem()
            click("Prendre une photo")
            compose.waitForText("Caméra indisponible", substring = true)
            compose.onNodeWithText("Prendre une photo").assertExists()
        }
    }
}
