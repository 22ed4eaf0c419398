/*
 * Bundles a key with its config, workspace, license and passkey owner, and builds the stored
 * entity by converting each part with its own toEntity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SecurityKeyDetailsEntity

import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.WorkspaceType

data class SecurityKeyDetails(
    val securityKey: SecurityKey,
    val securityKeyConfig: SecurityKeyConfig,
    val securityKeyWorkspace: SecurityKeyWorkspace,
    val securityKeyLicense: SecurityKeyLicense,
    val passkeyOwner: PasskeyOwner
) {
    /**
     * Recomputed on each read, so it follows later changes to the parts' mutable fields; it is
     * true only for a BUSINESS workspace with a PREMIUM license.
     */
    val shouldCheckPolicy: Boolean
        get() = securityKeyWorkspace.type == WorkspaceType.BUSINESS && securityKeyLicense.type == SecurityKeyType.PREMIUM

    fun toEntity(): SecurityKeyDetailsEntity {
        return SecurityKeyDetailsEntity(
            securityKey.toEntity(),
            securityKeyConfig.toEntity(),
            securityKeyWorkspace.toEntity(),
            securityKeyLicense.toEntity(),
            passkeyOwner.toEntity()
        )
    }
}
