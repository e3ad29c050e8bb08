/*
 * Immutable record referencing a project and secteur by id strings; only id is non-null.
 */
package com.example.data.database

data class CachedRak(
    val id: String,
    val projectId: String?,
    val secteurId: String?,
    val code: String?,
    val name: String?,
    val description: String?,
    val priority: String?,
    val status: String?,
    val isoDrawingJson: String?
)
