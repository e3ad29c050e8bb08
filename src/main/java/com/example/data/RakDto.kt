package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required; the iso drawing is kept by the cache as JSON text (CachedRak.isoDrawingJson).
 */
@JsonClass(generateAdapter = true)
data class RakDto(
    @Json(name = "id") val id: String,
    @Json(name = "projectId") val projectId: String? = null,
    @Json(name = "secteurId") val secteurId: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "priority") val priority: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "isoDrawing") val isoDrawing: IsoDrawingDto? = null
)
