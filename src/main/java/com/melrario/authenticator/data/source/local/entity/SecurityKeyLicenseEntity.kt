package com.melrario.authenticator.data.source.local.entity

import com.melrario.authenticator.domain.SecurityKeyType

/**
 * Row of the security_key_license table; type is stored as its integer value.
 */
data class SecurityKeyLicenseEntity(
    val id: Int,
    val name: String,
    val expiryDate: String?,
    val type: SecurityKeyType
)
