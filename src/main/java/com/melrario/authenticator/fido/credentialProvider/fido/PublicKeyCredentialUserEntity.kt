/*
 * Describes the user account in creation options; all three fields may be null.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialUserEntity(
    val id: String?,
    val name: String?,
    val displayName: String?
)
