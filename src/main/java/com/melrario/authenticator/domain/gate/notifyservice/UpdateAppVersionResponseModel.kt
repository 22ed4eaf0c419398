/*
 * Server reply to an app-version update; res defaults to empty text.
 */
package com.melrario.authenticator.domain.gate.notifyservice

/**
 * The default lets the class be built with no arguments at all.
 */
data class UpdateAppVersionResponseModel(
    val res: String = ""
)
