package com.melrario.authenticator.data.source.local.entity.fido2

/**
 * Row of the fido2_rp table: a relying party and the credential it uses by default.
 */
data class Fido2RpEntity(
    val id: String,
    val name: String?,
    val icon: String?,
    val defaultCredentialId: String?
)
