package com.melrario.authenticator.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The JSON error body of a failed server call: {"title": ..., "message": ...}.
 */
data class GeneralResponse(
    val title: String? = null,
    val message: String? = null
) {
    companion object {
        /**
         * The body read as a GeneralResponse; null for a null or empty body and for one that is
         * not JSON, so callers fall back to their own texts.
         */
        @JvmStatic
        fun fromBody(body: String?): GeneralResponse? = try {
            Gson().fromJson(body, GeneralResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
