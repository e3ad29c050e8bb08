/*
 * Drives the activation screen through the UI with an empty submit, then a wrong secret, then the
 * right one. It checks the message for each attempt, and that success opens the work list with the
 * first seeded item. Each step waits for text, because activation runs in the background.
 */
package com.example.ui.screens

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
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
class ActivationScreenTest {
    @get:Rule val fixture = ServerFixture()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun emptyThenWrongThenRightSecret() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Activer l'appareil")
            compose.onNodeWithText("Activer l'appareil").performClick()
            compose.waitForText("Le secret d'appareil ne peut pas être vide.")

            // The field is found by its label text.
            compose.onNodeWithText("Secret d'appareil").performTextInput("mauvais")
            compose.onNodeWithText("Activer l'appareil").performClick()
            compose.waitForText("Appareil non autorisé")
            compose.onNodeWithText("Secret d'appareil invalide ou absent.").assertExists()

            // Clears the field first; otherwise the secret would be appended to the earlier wrong
            // text.
            compose.onNodeWithText("Secret d'appareil").performTextClearance()
            compose.onNodeWithText("Secret d'appareil").performTextInput(SECRET)
            compose.onNodeWithText("Activer l'appareil").performClick()
            compose.waitForText("Mes tâches")
            // Title built from the item's code and name, joined as the list screen does.
            compose.waitForText("T-001 – Soudure bride DN150")
        }
    }
}
