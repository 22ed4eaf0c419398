/*
 * An activity log record whose id defaults to 0 and which can be turned into an ActivityLogEntity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.ActivityLogEntity

data class ActivityLog(
    val id: Int = 0,
    val credentialId: String,
    val activityLogAction: ActivityLogAction,
    val rpId: String,
    val rpName: String?,
    val userId: String,
    val userName: String?,
    val userDisplayName: String?,
    val shouldShowLog: Boolean,
    val createdAt: Long,
    val securityKeyId: String
) {
    /**
     * The arguments go by position, so a change to the order of these properties or of the entity
     * constructor's parameters must be made in both places.
     */
    fun toEntity(): ActivityLogEntity = ActivityLogEntity(
        id,
        credentialId,
        activityLogAction,
        rpId,
        rpName,
        userId,
        userName,
        userDisplayName,
        shouldShowLog,
        createdAt,
        securityKeyId
    )
}
