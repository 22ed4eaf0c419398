/*
 * Holds a response message with an app identifier; unlike the notification model, neither field
 * may be null.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.acknowledge

data class HttpFidoRequestModel(
    val msgResponse: String,
    val appId: String
)
