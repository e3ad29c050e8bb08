/*
 * Holds one action sent by the client: a required action name plus six optional fields that each
 * default to null and are read and written under matching JSON names.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionRequest(
    @Json(name = "action") val action: String,
    @Json(name = "workItemId") val workItemId: String? = null,
    @Json(name = "hoursWorked") val hoursWorked: Double? = null,
    @Json(name = "progressPercentage") val progressPercentage: Int? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "eventId") val eventId: String? = null
)
