/*
 * Carries WebAuthn assertion request options; every field is nullable and must be checked before
 * use.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialRequestOptions(
    val challenge: String?,
    val allowCredentials: List<PublicKeyCredentialDescriptor>?,
    val timeout: Long?,
    val userVerification: String?,
    val rpId: String?
)
