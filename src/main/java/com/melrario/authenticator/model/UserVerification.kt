/*
 * Holds an rpId string with a verified flag for it.
 */
package com.melrario.authenticator.model

data class UserVerification(
    val rpId: String,
    val verified: Boolean
)
