/*
 * Holds one snapshot payload read from JSON: a profile, a worker id, an offline flag and three
 * lists.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so any key missing from the JSON leaves it
 * null.
 */
@JsonClass(generateAdapter = true)
data class SnapshotResponse(
    @Json(name = "profile") val profile: String? = null,
    @Json(name = "workerId") val workerId: String? = null,
    @Json(name = "offlineAllowed") val offlineAllowed: Boolean? = null,
    @Json(name = "projects") val projects: List<ProjectDto>? = null,
    @Json(name = "raks") val raks: List<RakDto>? = null,
    @Json(name = "workItems") val workItems: List<WorkItemDto>? = null
)
