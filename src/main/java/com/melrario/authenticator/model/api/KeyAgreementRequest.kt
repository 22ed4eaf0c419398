/*
 * Carries a public key, held as a string, in a key agreement request.
 */
package com.melrario.authenticator.model.api

data class KeyAgreementRequest(val publicKey: String)
