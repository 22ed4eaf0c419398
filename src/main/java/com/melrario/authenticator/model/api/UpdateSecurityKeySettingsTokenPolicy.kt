/*
 * Describes a token policy by name, with verification and skin given as integers.
 */
package com.melrario.authenticator.model.api

data class UpdateSecurityKeySettingsTokenPolicy(
    val name: String,
    val verification: Int,
    val skin: Int
)
