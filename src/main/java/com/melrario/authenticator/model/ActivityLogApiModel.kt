/*
 * An activity log record in API form, with the action as an Int and createdAt as a String.
 */
package com.melrario.authenticator.model

data class ActivityLogApiModel(
    val rpInfo: RpInfo,
    val userInfo: UserInfo,
    val action: Int,
    val credentialId: String,
    val shouldShowLog: Boolean,
    val createdAt: String
)
