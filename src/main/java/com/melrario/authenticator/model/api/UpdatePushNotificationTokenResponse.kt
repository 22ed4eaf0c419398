/*
 * Holds one res string, which is empty when the constructor gets no argument.
 */
package com.melrario.authenticator.model.api

data class UpdatePushNotificationTokenResponse(
    val res: String=""
)
