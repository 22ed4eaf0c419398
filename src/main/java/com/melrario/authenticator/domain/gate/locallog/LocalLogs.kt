/*
 * One log entry tying an integer action to RpInfoModel, UserInfoModel, credential id and creation
 * string.
 */
package com.melrario.authenticator.domain.gate.locallog

data class LocalLogs(
    val action: Int,
    val rpInfo: RpInfoModel,
    val userInfo: UserInfoModel,
    val credentialId: String,
    val createdAt: String
)
