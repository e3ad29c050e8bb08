/*
 * Shows one work item from the cached list by id, with its fields, its RAK and iso drawing, and
 * forms to report progress, report a block and send a QC photo. All data comes from the view
 * model's cached flows, so the screen updates when the cache is replaced and shows an error when
 * the id is no longer there. Each form checks its input locally, then calls the view model with a
 * callback that turns the Result into the form's own message.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.IsoDrawingDtoJsonAdapter
import com.example.data.database.CachedRak
import com.example.data.database.CachedWorkItem
import com.example.ui.OuvrifyViewModel
import com.squareup.moshi.Moshi

/** One cached work item, its RAK and iso drawing, with progress, block and QC photo forms. */
@Composable
fun TaskDetailScreen(viewModel: OuvrifyViewModel, taskId: String, onBack: () -> Unit) {
    val workItems by viewModel.workItems.collectAsState()
    val raks by viewModel.raks.collectAsState()
    // item is null when no cached work item has this id, for example after the cache has been
    // emptied.
    val item = workItems.find { it.id == taskId }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        OutlinedButton(onClick = onBack) { Text("Retour") }
        if (item == null) {
            Text("Tâche introuvable dans le cache ($taskId).", color = MaterialTheme.colorScheme.error)
        } else {
            // Null parts are dropped. Code W12 with name Soudage gives W12 – Soudage, code W12
            // alone gives W12, and with neither the id is shown.
            Text(
                listOfNotNull(item.code, item.name).joinToString(" – ").ifEmpty { item.id },
                style = MaterialTheme.typography.headlineSmall
            )
            WorkItemFields(item)
            // The RAK is looked up by rakId among the cached RAKs. A null rakId or no match passes
            // null, which shows the no-RAK text.
            RakSection(raks.find { it.id == item.rakId })
            ProgressForm(viewModel, item.id)
            BlockForm(viewModel, item.id)
            QcPhotoSection(viewModel, item)
        }
    }
}

@Composable
private fun Field(label: String, value: Any?) {
    // A null value is shown as a dash, and anything else through its string form: 2.5 gives Heures
    // estimées : 2.5.
    Text("$label : ${value ?: "—"}", style = MaterialTheme.typography.bodyMedium)
}

@Composable
private fun WorkItemFields(item: CachedWorkItem) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Field("Description", item.description)
            Field("Statut", item.status)
            Field("Priorité", item.priority)
            Field("Métier", item.trade)
            Field("Type de travail", item.workType)
            Field("Début prévu", item.plannedStartDate)
            Field("Fin prévue", item.plannedEndDate)
            Field("Heures estimées", item.estimatedDurationHours)
            Field("Heures réalisées", item.actualDurationHours)
            // The % suffix is added only to a non-null progress, so a missing value still shows
            // the dash.
            Field("Avancement", item.progress?.let { "$it %" })
            Field("État QC", item.qcState)
            Field("Notes QC", item.qcNotes)
            Field("Référence iso", item.isoReference)
            Field("Repère de soudure", item.weldMarker)
        }
    }
}

@Composable
private fun RakSection(rak: CachedRak?) {
    // Keyed on the JSON text, the parse runs again only when that text changes. runCatching turns
    // malformed JSON into null, which shows Aucun plan isométrique.
    val drawing = remember(rak?.isoDrawingJson) {
        rak?.isoDrawingJson?.let { json ->
            runCatching { IsoDrawingDtoJsonAdapter(Moshi.Builder().build()).fromJson(json) }.getOrNull()
        }
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("RAK", style = MaterialTheme.typography.titleMedium)
            if (rak == null) {
                Text("Aucun RAK en cache pour cette tâche.")
            } else {
                Field("Code", rak.code)
                Field("Nom", rak.name)
                Field("Description", rak.description)
                Field("Statut", rak.status)
                Field("Priorité", rak.priority)
                Text("Plan isométrique", style = MaterialTheme.typography.titleSmall)
                if (drawing == null) {
                    Text("Aucun plan isométrique.")
                } else {
                    Field("N° de plan", drawing.drawingNumber)
                    Field("Révision", drawing.revision)
                    Field("Feuille", drawing.sheetNumber)
                    Field("Spool", drawing.spoolNumber)
                    Field("Nuance matière", drawing.materialGrade)
                    Field("Diamètre nominal", drawing.nominalDiameter)
                    Field("Fichier", drawing.fileName)
                }
            }
        }
    }
}

@Composable
private fun ProgressForm(viewModel: OuvrifyViewModel, workItemId: String) {
    // The input fields use rememberSaveable and survive configuration changes; the message uses
    // plain remember and does not.
    var hours by rememberSaveable { mutableStateOf("") }
    var percentage by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Déclarer l'avancement", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = hours, onValueChange = { hours = it },
                label = { Text("Heures travaillées") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = percentage, onValueChange = { percentage = it },
                label = { Text("Avancement (%)") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = description, onValueChange = { description = it },
                label = { Text("Description des travaux") },
                modifier = Modifier.fillMaxWidth()
            )
            Button(onClick = {
                val hoursValue = hours.trim().replace(',', '.').toDoubleOrNull()
                val percentageValue = percentage.trim().toIntOrNull()
                when {
                    hoursValue == null -> message = "Indiquez un nombre d'heures valide."
                    percentageValue == null || percentageValue !in 0..100 ->
                        message = "Indiquez un avancement entre 0 et 100 %."
                    description.isBlank() -> message = "Décrivez les travaux réalisés."
                    else -> {
                        message = "Envoi en cours…"
                        // The description is sent trimmed. The fields are not cleared after
                        // success, so the same values remain for another entry.
                        viewModel.recordProgress(workItemId, hoursValue, percentageValue, description.trim()) { result ->
                            message = result.fold(
                                { "Avancement enregistré." },
                                { "Échec de l'enregistrement : ${it.message}" }
                            )
                        }
                    }
                }
            }) { Text("Enregistrer l'avancement") }
            message?.let { Text(it) }
        }
    }
}

@Composable
private fun BlockForm(viewModel: OuvrifyViewModel, workItemId: String) {
    // The reason is saved across configuration changes and is not cleared after a successful
    // report.
    var reason by rememberSaveable { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Signaler un blocage", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = reason, onValueChange = { reason = it },
                label = { Text("Motif du blocage") },
                modifier = Modifier.fillMaxWidth()
            )
            // A blank reason is refused locally. Otherwise the trimmed reason goes to
            // blockWorkItem, and the callback replaces Envoi en cours… with the result.
            Button(onClick = {
                if (reason.isBlank()) {
                    message = "Indiquez le motif du blocage."
                } else {
                    message = "Envoi en cours…"
                    viewModel.blockWorkItem(workItemId, reason.trim()) { result ->
                        message = result.fold(
                            { "Blocage signalé." },
                            { "Échec du signalement : ${it.message}" }
                        )
                    }
                }
            }) { Text("Bloquer la tâche") }
            message?.let { Text(it) }
        }
    }
}
