package com.melrario.authenticator.data.source.local.entity

import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.presentation.activation.SecurityKeySkin
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType

/**
 * Row of the security_key_config table; the enums are stored as their integer codes.
 */
data class SecurityKeyConfigEntity(
    val id: Int,
    val name: String,
    val skin: SecurityKeySkin,
    val verificationType: SecurityKeyVerificationType,
    val storageLocation: StorageLocation,
    val isProximityNeeded: Boolean,
    val offlineAccessExpireTime: Long,
    val offlineAccessMaxAttempt: Int,
    val offlineAccessUsageCounter: Int
)
