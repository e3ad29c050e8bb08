/*
 * Lets the user activate the device: it shows the installation id, takes the device secret in a
 * masked field and passes it to the view model's activateDevice. The view model's isActivating,
 * activationError and activationDetail flows drive the disabled state, the spinner and the
 * messages.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.ui.OuvrifyViewModel

/** Activation with the device secret; OuvrifyApp moves on to the work list once activated. */
@Composable
fun ActivationScreen(viewModel: OuvrifyViewModel) {
    val isActivating by viewModel.isActivating.collectAsState()
    val error by viewModel.activationError.collectAsState()
    val detail by viewModel.activationDetail.collectAsState()
    // remember reads the installation id once, when the screen enters composition, not on every
    // recomposition.
    val installationId = remember { viewModel.getInstallationId() }
    // rememberSaveable keeps the typed secret across configuration changes. The secret goes to
    // activateDevice exactly as typed, without trimming.
    var secret by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Activation de l'appareil", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Identifiant d'installation",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // SelectionContainer lets the user select and copy the id.
        SelectionContainer { Text(installationId, style = MaterialTheme.typography.bodyMedium) }
        OutlinedTextField(
            value = secret,
            onValueChange = { secret = it },
            label = { Text("Secret d'appareil") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            enabled = !isActivating,
            modifier = Modifier.fillMaxWidth()
        )
        // The error and its detail each appear only while their flow holds a non-null value.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        detail?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // The field and the button both use !isActivating, so no second activation can start from
        // this screen while one is running.
        Button(
            onClick = { viewModel.activateDevice(secret) },
            enabled = !isActivating,
            modifier = Modifier.fillMaxWidth()
        ) {
            // While activating, the button shows a small spinner next to its text instead of the
            // plain label.
            if (isActivating) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                Text("  Activation en cours…")
            } else {
                Text("Activer l'appareil")
            }
        }
    }
}
