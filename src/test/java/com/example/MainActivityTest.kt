/*
 * Launches MainActivity on a fresh install against the stub server and checks that the activation
 * screen comes first, with its button shown.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.OuvrifyRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule val fixture = ServerFixture()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun freshInstallStartsOnActivationScreen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Activation de l'appareil")
            compose.onNodeWithText("Activer l'appareil").assertExists()
            // This holds only if a second OuvrifyRepository on the same Application returns the
            // installation id that the screen shows.
            compose.onNodeWithText(OuvrifyRepository(fixture.app).getInstallationId()).assertExists()
        }
    }
}
