package com.melrario.authenticator.model

/**
 * Holds an rpId with its approved and verified flags.
 */
data class UserPresence(
    val rpId: String,
    val approved: Boolean,
    val verified: Boolean
)
