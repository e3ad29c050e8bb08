/*
 * Shows the cached work items as a list of cards, with buttons to refresh them from the server or
 * open the device screen. It collects five StateFlows from OuvrifyViewModel, so a change to items,
 * projects, RAKs, the refresh flag or the sync message recomposes the screen. Each card joins its
 * item to a project and a RAK by id, and a tap hands the item to onGoToDetails. The button only
 * calls refreshSnapshot; new data arrives through the same flows.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.database.CachedWorkItem
import com.example.ui.OuvrifyViewModel

/** The cached work items with their project and RAK; a refresh fetches a new snapshot. */
@Composable
fun WorkListScreen(
    viewModel: OuvrifyViewModel,
    onGoToDetails: (CachedWorkItem) -> Unit,
    onGoToDevice: () -> Unit
) {
    val workItems by viewModel.workItems.collectAsState()
    val projects by viewModel.projects.collectAsState()
    val raks by viewModel.raks.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val syncMessage by viewModel.syncMessage.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Mes tâches",
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.weight(1f)
            )
            // Disabled while a refresh runs, so this button cannot start a second, overlapping
            // refresh.
            OutlinedButton(onClick = { viewModel.refreshSnapshot() }, enabled = !isRefreshing) {
                Text(if (isRefreshing) "Actualisation…" else "Actualiser")
            }
            OutlinedButton(onClick = onGoToDevice, modifier = Modifier.padding(start = 8.dp)) {
                Text("Appareil")
            }
        }
        if (isRefreshing) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // Every sync message uses the error colour, and a failed refresh also lands here.
        syncMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Held back during a refresh, so a first load does not report an empty cache while items
        // are still coming.
        if (workItems.isEmpty() && !isRefreshing) {
            Text(
                "Aucune tâche en cache. Actualisez pour charger les tâches.",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys let Compose keep each card across a refresh that adds, removes or reorders
            // items; duplicate ids in workItems would make the list throw.
            items(workItems, key = { it.id }) { item ->
                val project = projects.find { it.id == item.projectId }
                // A RAK or project id that is missing from the collected list gives null, which
                // the card shows as a dash.
                val rak = raks.find { it.id == item.rakId }
                Card(modifier = Modifier.fillMaxWidth().clickable { onGoToDetails(item) }) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Joins whichever of code and name are non-null: T-001 and Soudure bride
                        // DN150 give T-001 – Soudure bride DN150, and an empty result falls back
                        // to the id.
                        Text(
                            listOfNotNull(item.code, item.name).joinToString(" – ").ifEmpty { item.id },
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The project prefers its name and the RAK prefers its code, and each
                        // falls back to the other field, then to a dash.
                        Text(
                            "Projet : ${project?.name ?: project?.code ?: "—"} · RAK : ${rak?.code ?: rak?.name ?: "—"}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            "Statut : ${item.status ?: "—"} · Avancement : ${item.progress ?: 0} %",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Clamped before scaling: 60 gives 0.6, 150 a full bar, and -5 or null an
                        // empty one.
                        LinearProgressIndicator(
                            progress = { (item.progress ?: 0).coerceIn(0, 100) / 100f },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
