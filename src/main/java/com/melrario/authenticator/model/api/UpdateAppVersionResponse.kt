/*
 * Holds a single string res, which may be left out when the object is constructed.
 */
package com.melrario.authenticator.model.api

data class UpdateAppVersionResponse(
        val res: String = ""
)
