/*
 * Holds WebAuthn authenticator selection preferences; requireResidentKey defaults to false and
 * userVerification to "preferred" when omitted.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class AuthenticatorSelectionCriteria(
    val authenticatorAttachment: String,
    val residentKey: String,
    val requireResidentKey: Boolean = false,
    val userVerification: String = "preferred"
)
