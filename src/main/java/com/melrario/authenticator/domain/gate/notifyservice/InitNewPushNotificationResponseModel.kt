package com.melrario.authenticator.domain.gate.notifyservice

/**
 * The server's answer to a push registration: the notify id of the registered token.
 */
data class InitNewPushNotificationResponseModel(
    val notifyId: String
)
