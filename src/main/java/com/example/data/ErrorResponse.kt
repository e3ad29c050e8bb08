/*
 * Carries an optional error message and detail, both defaulting to null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "error") val error: String? = null,
    @Json(name = "detail") val detail: String? = null
)
