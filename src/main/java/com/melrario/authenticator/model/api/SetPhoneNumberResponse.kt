/*
 * Carries a single session ID string, which cannot be null.
 */
package com.melrario.authenticator.model.api

data class SetPhoneNumberResponse(
        val sessionId: String
)
