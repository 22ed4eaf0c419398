package com.melrario.authenticator.data.source.local.entity

import com.melrario.authenticator.model.ActivityLogAction

/**
 * Row of the activity_log table; the action is stored as its integer code.
 */
data class ActivityLogEntity(
    val id: Int,
    val credentialId: String,
    val actionType: ActivityLogAction,
    val rpId: String,
    val rpName: String?,
    val userId: String,
    val userName: String?,
    val userDisplayName: String?,
    val shouldShowLog: Boolean,
    val createdAt: Long,
    val securityKeyId: String
)
