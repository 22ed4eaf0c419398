/*
 * Wraps a single Authentication object as the body of a code verification.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.Authentication

data class VerificationWithCodeRequest(
    val authentication: Authentication

)
