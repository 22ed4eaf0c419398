/*
 * Carries the ID string of a single credential.
 */
package com.melrario.authenticator.model.api

data class TransferCredentialRequest(
        val credentialId: String
)
