/*
 * Shows the device's installation id, whether offline work is allowed, the last sync time and
 * every queued action, all read from view model flows. The sync button calls triggerSync and is
 * disabled while isSyncing is true; the outcome appears through syncMessage. The red button calls
 * clearDeviceAccess with no confirmation step.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.OuvrifyRepository
import com.example.ui.OuvrifyViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The device's state, its offline queue with a sync button, and clearing the device's access. */
@Composable
fun DeviceScreen(viewModel: OuvrifyViewModel, onBack: () -> Unit) {
    val offlineAllowed by viewModel.isOfflineAllowedState.collectAsState()
    val lastSyncTime by viewModel.lastSyncTime.collectAsState()
    val queuedActions by viewModel.queuedActions.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    val syncMessage by viewModel.syncMessage.collectAsState()
    // The id is read once per entry into composition rather than on every recomposition.
    val installationId = remember { viewModel.getInstallationId() }
    // The formatter is remembered so it is built once. It gives day/month/year and hours:minutes
    // in the French locale.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        OutlinedButton(onClick = onBack) { Text("Retour") }
        Text("Appareil", style = MaterialTheme.typography.headlineSmall)
        Text("Identifiant d'installation : $installationId")
        Text("Travail hors ligne autorisé : ${if (offlineAllowed) "oui" else "non"}")
        // 0 is the value the repository reports before any good snapshot, and it is shown as
        // jamais.
        Text(
            "Dernière synchronisation : " +
                if (lastSyncTime > 0) dateFormat.format(Date(lastSyncTime)) else "jamais"
        )

        Text("File d'attente (${queuedActions.size})", style = MaterialTheme.typography.titleMedium)
        if (queuedActions.isEmpty()) Text("Aucune action en attente.")
        // Every queued action gets a card in the scrolling column, in the order the list holds
        // them.
        queuedActions.forEach { action ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    // Type codes are matched against the repository's ACTION_ constants; an
                    // unknown code is shown as it is.
                    val type = when (action.actionType) {
                        OuvrifyRepository.ACTION_PROGRESS -> "Avancement"
                        OuvrifyRepository.ACTION_BLOCK -> "Blocage"
                        OuvrifyRepository.ACTION_PHOTO -> "Photo QC"
                        else -> action.actionType
                    }
                    Text("$type · tâche ${action.workItemId}", style = MaterialTheme.typography.titleSmall)
                    // The timestamp is formatted as epoch milliseconds, like lastSyncTime.
                    Text(dateFormat.format(Date(action.timestamp)), style = MaterialTheme.typography.bodySmall)
                    // The repository's syncOfflineQueue sets syncFailed and errorMessage when a
                    // replay fails. A failed action without a message shows erreur inconnue.
                    if (action.syncFailed) {
                        Text(
                            "Échec : ${action.errorMessage ?: "erreur inconnue"}",
                            color = MaterialTheme.colorScheme.error
                        )
                    } else {
                        Text("En attente", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }

        // The button is disabled while isSyncing is true, so a second sync cannot be started from
        // here during one.
        Button(
            onClick = { viewModel.triggerSync() },
            enabled = !isSyncing,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (isSyncing) "Synchronisation…" else "Synchroniser")
        }
        syncMessage?.let { Text(it) }

        // A single tap calls clearDeviceAccess; there is no confirmation dialog.
        Button(
            onClick = { viewModel.clearDeviceAccess() },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Révoquer l'accès de l'appareil")
        }
    }
}
