/*
 * Models a security key's token, owner, status, workspace, license settings and timestamps;
 * toEntity copies the current values into a SecurityKeyEntity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity
import com.melrario.authenticator.domain.SecurityKeyStatus

/**
 * configId and licenseId default to 0, and isDefault defaults to false; both timestamps default to
 * the current epoch milliseconds, read at each construction unless passed.
 */
data class SecurityKey(
    var id: String,
    var token: String,
    var email: String,
    var firstName: String?,
    var lastName: String?,
    var status: SecurityKeyStatus,
    var workspaceId: String,
    var configId: Int = 0,
    var licenseId: Int = 0,
    var isDefault: Boolean = false,
    var shouldUpgradeLicense: Boolean,
    var registrationDate: String?,
    var lastModifiedAt: Long = (System.currentTimeMillis()),
    var usedAt: Long = (System.currentTimeMillis()),
    var serverSidePublicKey: String?,
) {

    /**
     * Fields map one to one, so a property added above must also be passed here or it never
     * reaches the entity.
     */
    fun toEntity(): SecurityKeyEntity {
        return SecurityKeyEntity(
            id = id,
            token = token,
            email = email,
            firstName = firstName,
            lastName = lastName,
            status = status,
            workspaceId = workspaceId,
            configId = configId,
            licenseId = licenseId,
            isDefault = isDefault,
            shouldUpgradeLicense = shouldUpgradeLicense,
            registrationDate = registrationDate,
            lastModifiedAt = lastModifiedAt,
            usedAt = usedAt,
            serverSidePublicKey = serverSidePublicKey
        )
    }
}
