/*
 * Identifies one credential by id and type, with optional transport hints.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialDescriptor(
    val id: String,
    val type: String,
    val transports: List<String>?
)
