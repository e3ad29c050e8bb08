/*
 * Exception that carries a numeric code and optional error and detail strings besides its message.
 */
package com.example.data

class OuvrifyApiException(
    val code: Int,
    val errorString: String?,
    val detailString: String?,
    message: String
) : Exception(message)
