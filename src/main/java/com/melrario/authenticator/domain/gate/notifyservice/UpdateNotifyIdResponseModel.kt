/*
 * Server reply to a notify-id update; res defaults to empty text.
 */
package com.melrario.authenticator.domain.gate.notifyservice

/**
 * The default lets the class be built with no arguments at all.
 */
data class UpdateNotifyIdResponseModel(
    val res: String = ""
)
