package com.melrario.authenticator.util

/**
 * The JSON error body of a failed server call: {"title": ..., "message": ...}.
 */
data class GeneralResponse(
    val title: String? = null,
    val message: String? = null
)
