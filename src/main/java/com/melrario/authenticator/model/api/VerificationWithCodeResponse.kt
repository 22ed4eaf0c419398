/*
 * Carries the non-null token string returned after verifying with a code.
 */
package com.melrario.authenticator.model.api

data class VerificationWithCodeResponse(
    val token: String
)
