/*
 * Pairs one security key's details with the passkeys grouped under it.
 */
package com.melrario.authenticator.model

import model.Passkey

data class GroupedPasskeys(
    val securityKey: SecurityKeyDetails,
    val passkeys: List<Passkey>,
)
