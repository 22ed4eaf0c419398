/*
 * Both fields are nullable, so either the request message or the request key may be absent.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.acknowledge

data class HttpFidoNotificationModel(
    val msgRequest: String?,
    val requestIDKey: String?
)
