package com.melrario.authenticator.data.source.local.entity

import com.melrario.authenticator.domain.SecurityKeyStatus

/**
 * Row of the security_key table; status is stored as its integer value.
 */
data class SecurityKeyEntity(
    val id: String,
    val token: String,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val status: SecurityKeyStatus,
    val workspaceId: String,
    val configId: Int,
    val licenseId: Int,
    val isDefault: Boolean,
    val shouldUpgradeLicense: Boolean,
    val registrationDate: String?,
    val lastModifiedAt: Long,
    val usedAt: Long,
    val serverSidePublicKey: String?
)
