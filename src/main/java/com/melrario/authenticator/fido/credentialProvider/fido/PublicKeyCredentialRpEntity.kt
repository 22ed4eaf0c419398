/*
 * Names the relying party by id and name, both nullable.
 */
package com.melrario.authenticator.fido.credentialProvider.fido

import androidx.annotation.Keep

@Keep
data class PublicKeyCredentialRpEntity(
    val id: String?,
    val name: String?
)
