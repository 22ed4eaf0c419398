/*
 * Pairs a credential type with a numeric COSE algorithm identifier.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialParameter(
    val type: String,
    val alg: Long
)
