/*
 * Carries WebAuthn credential-creation options, combining relying party, user, algorithm,
 * exclusion and selection entries; every field is nullable, so each must be checked before use.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialCreationOptions(
    val challenge: String?,
    val rp: PublicKeyCredentialRpEntity?,
    val user: PublicKeyCredentialUserEntity?,
    val pubKeyCredParams: List<PublicKeyCredentialParameter>?,
    val timeout: Long?,
    val attestation: String?,
    val excludeCredentials: List<PublicKeyCredentialDescriptor>?,
    val authenticatorSelection: AuthenticatorSelectionCriteria?
)
