package com.melrario.authenticator.data.source.local.entity.fido2

/**
 * Row of the fido2_user table; id and name together are the key.
 */
data class Fido2UserEntity(
    val id: String,
    val name: String,
    val displayName: String?,
    val icon: String?
)
