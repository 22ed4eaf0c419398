/*
 * Carries a license's id, name, optional expiry date and type, and copies them positionally into
 * the stored entity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity

import com.melrario.authenticator.domain.SecurityKeyType

data class SecurityKeyLicense(
    var id: Int = 0,
    var name: String,
    var expiryDate: String?,
    var type: SecurityKeyType
) {
    fun toEntity(): SecurityKeyLicenseEntity {
        // A null expiryDate is passed through unchanged.
        return SecurityKeyLicenseEntity(
            id,
            name,
            expiryDate,
            type
        )
    }
}
