/*
 * Immutable project record; only id is non-null, other fields nullable.
 */
package com.example.data.database

data class CachedProject(
    val id: String,
    val code: String?,
    val name: String?,
    val status: String?
)
