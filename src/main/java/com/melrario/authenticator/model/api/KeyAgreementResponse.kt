/*
 * Holds the public key of a key agreement response as a nullable string.
 */
package com.melrario.authenticator.model.api

data class KeyAgreementResponse(val publicKey: String?)
