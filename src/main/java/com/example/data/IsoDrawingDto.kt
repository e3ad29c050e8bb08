/*
 * Holds one drawing record as Moshi reads it from JSON or writes it back. Every field is nullable
 * and defaults to null, so a missing key decodes to null instead of failing.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IsoDrawingDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "drawingNumber") val drawingNumber: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "revision") val revision: String? = null,
    @Json(name = "sheetNumber") val sheetNumber: String? = null,
    @Json(name = "spoolNumber") val spoolNumber: String? = null,
    @Json(name = "materialGrade") val materialGrade: String? = null,
    @Json(name = "nominalDiameter") val nominalDiameter: String? = null,
    @Json(name = "fileName") val fileName: String? = null,
    @Json(name = "fileType") val fileType: String? = null,
    @Json(name = "fileSize") val fileSize: Long? = null,
    @Json(name = "fileUrl") val fileUrl: String? = null,
    @Json(name = "storageFileId") val storageFileId: String? = null,
    @Json(name = "storageObjectPath") val storageObjectPath: String? = null,
    @Json(name = "pageCount") val pageCount: Int? = null,
    @Json(name = "pdfPages") val pdfPages: String? = null,
    @Json(name = "uploadedAt") val uploadedAt: String? = null,
    @Json(name = "weldSpotsCount") val weldSpotsCount: Int? = null
)
