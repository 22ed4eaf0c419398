/*
 * Holds one security key's settings (skin, verification type, storage location, proximity
 * requirement and offline-access limits) as mutable fields, and copies them into the persistence
 * entity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity

import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.presentation.activation.SecurityKeySkin
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType

data class SecurityKeyConfig(
    var id: Int = 0,
    var name: String,
    var skin: SecurityKeySkin,
    var verificationType: SecurityKeyVerificationType,
    var storageLocation: StorageLocation,
    var isProximityNeeded: Boolean,
    var offlineAccessExpireTime: Long,
    var offlineAccessMaxAttempt: Int,
    var offlineAccessUsageCounter: Int
) {
    fun toEntity(): SecurityKeyConfigEntity {
        // Arguments are passed by position, so they must follow the entity constructor's parameter
        // order; the Int fields id, offlineAccessMaxAttempt and offlineAccessUsageCounter would
        // still compile if swapped.
        return SecurityKeyConfigEntity(
            id,
            name,
            skin,
            verificationType,
            storageLocation,
            isProximityNeeded,
            offlineAccessExpireTime,
            offlineAccessMaxAttempt,
            offlineAccessUsageCounter
        )
    }
}
