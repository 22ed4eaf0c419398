package com.melrario.authenticator.data.source.local.entity.fido2

import com.melrario.authenticator.domain.StorageLocation
import model.CredentialType

/**
 * Row of the fido2_credential table: one passkey of a security key, for one relying party and
 * user, kept for one owner.
 */
data class Fido2CredentialEntity(
    val id: String,
    val storageLocation: StorageLocation,
    val credentialType: CredentialType,
    val keyAlias: String,
    val credRandom: String?,
    val lastUsed: Long,
    val createdAt: Long,
    val rpId: String,
    val userId: String,
    val userName: String,
    val securityKeyId: String,
    val hasRemotePrivateKey: Boolean,
    val isShared: Boolean,
    val ownerId: String
)
