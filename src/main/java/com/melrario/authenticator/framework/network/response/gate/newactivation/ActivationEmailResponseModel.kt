package com.melrario.authenticator.framework.network.response.gate.newactivation

/**
 * The server's answer to an activation e-mail request.
 */
data class ActivationEmailResponseModel(
    val message: String
)
