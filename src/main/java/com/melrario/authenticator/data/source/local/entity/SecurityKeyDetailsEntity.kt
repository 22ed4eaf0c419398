package com.melrario.authenticator.data.source.local.entity

/**
 * A security key with its config, workspace, license and owner rows; not a table.
 */
data class SecurityKeyDetailsEntity(
    val securityKey: SecurityKeyEntity,
    val securityKeyConfig: SecurityKeyConfigEntity,
    val securityKeyWorkspace: SecurityKeyWorkspaceEntity,
    val securityKeyLicense: SecurityKeyLicenseEntity,
    val passkeyOwner: PasskeyOwnerEntity
)
