/*
 * Server reply to a push-token update; res defaults to empty text.
 */
package com.melrario.authenticator.domain.gate.notifyservice

/**
 * The default lets the class be built with no arguments at all.
 */
data class UpdatePushNotificationTokenResponseModel(
    val res: String = ""
)
