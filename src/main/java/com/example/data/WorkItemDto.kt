/*
 * Holds one work item as read from or written to JSON, with every field except the id optional so
 * partial payloads still parse.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter at compile time, and each Json name equals its property name,
 * so keys map one to one. Dates stay raw strings here. A missing or null id is rejected, while any
 * other absent key simply becomes null through its default.
 */
@JsonClass(generateAdapter = true)
data class WorkItemDto(
    @Json(name = "id") val id: String,
    @Json(name = "projectId") val projectId: String? = null,
    @Json(name = "secteurId") val secteurId: String? = null,
    @Json(name = "rakId") val rakId: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "workType") val workType: String? = null,
    @Json(name = "trade") val trade: String? = null,
    @Json(name = "priority") val priority: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "isoReference") val isoReference: String? = null,
    @Json(name = "weldMarker") val weldMarker: String? = null,
    @Json(name = "plannedStartDate") val plannedStartDate: String? = null,
    @Json(name = "plannedEndDate") val plannedEndDate: String? = null,
    @Json(name = "estimatedDurationHours") val estimatedDurationHours: Double? = null,
    @Json(name = "actualDurationHours") val actualDurationHours: Double? = null,
    @Json(name = "progress") val progress: Int? = null,
    @Json(name = "qcState") val qcState: String? = null,
    @Json(name = "qcNotes") val qcNotes: String? = null
)
