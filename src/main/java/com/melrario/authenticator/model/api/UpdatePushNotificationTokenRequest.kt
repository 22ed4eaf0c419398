/*
 * Carries a push token plus an optional provider name, both held as private properties.
 */
package com.melrario.authenticator.model.api

data class UpdatePushNotificationTokenRequest(
    private val token: String,
    private val notificationProvider: String?
)
