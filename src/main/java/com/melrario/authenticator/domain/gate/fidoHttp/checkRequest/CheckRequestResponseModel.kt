/*
 * Carries one checked request's message, id, IP, location and timestamp as five non-null strings.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.checkRequest

data class CheckRequestResponseModel(
    val msgRequest: String,
    val id: String,
    val ip: String,
    val location: String,
    val msgTimestamp: String
)
