/*
 * A plain value record tying a credential id to relying-party and user info, an integer action and
 * a creation-time string.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.domain.gate.locallog.RpInfoModel
import com.melrario.authenticator.domain.gate.locallog.UserInfoModel

data class CredentialActivity(
    val action: Int,
    val rpInfo: RpInfoModel,
    val userInfo: UserInfoModel,
    val credentialId: String,
    val createdAt: String
)
