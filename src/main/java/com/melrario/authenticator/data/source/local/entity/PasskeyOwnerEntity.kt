package com.melrario.authenticator.data.source.local.entity

/**
 * Row of the passkey_owner table.
 */
data class PasskeyOwnerEntity(
    val id: String,
    val email: String,
    val cryptoCounter: Long
)
