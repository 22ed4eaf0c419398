package com.melrario.authenticator.model.api

/**
 * The server's answer to a passkey reset: deleteRequested asks the app to delete its own copy too.
 */
data class PasskeyResetResponse(
    val deleteRequested: Boolean
)
