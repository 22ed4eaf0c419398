/*
 * Wraps a single token policy as the only field of a security key settings update.
 */
package com.melrario.authenticator.model.api

data class UpdateSecurityKeySettingsRequest(
    val tokenPolicy: UpdateSecurityKeySettingsTokenPolicy
)
