/*
 * Holds four non-null strings describing a user; LocalLogs holds one per entry.
 */
package com.melrario.authenticator.domain.gate.locallog

data class UserInfoModel(
    val id: String,
    val name: String,
    val displayName: String,
    val serverId: String
)
