/*
 * Holds one token string; instances with equal tokens compare equal.
 */
package com.melrario.authenticator.domain.gate.signWithCode

data class SignWithCodeResponseModel(val token: String)
