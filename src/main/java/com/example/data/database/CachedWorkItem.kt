/*
 * Immutable work-item record tied to project, secteur and rak by id strings; only id is non-null.
 */
package com.example.data.database

/**
 * Dates are plain strings and durations nullable Doubles; the generated equals compares all twenty
 * fields.
 */
data class CachedWorkItem(
    val id: String,
    val projectId: String?,
    val secteurId: String?,
    val rakId: String?,
    val code: String?,
    val name: String?,
    val description: String?,
    val workType: String?,
    val trade: String?,
    val priority: String?,
    val status: String?,
    val isoReference: String?,
    val weldMarker: String?,
    val plannedStartDate: String?,
    val plannedEndDate: String?,
    val estimatedDurationHours: Double?,
    val actualDurationHours: Double?,
    val progress: Int?,
    val qcState: String?,
    val qcNotes: String?
)
