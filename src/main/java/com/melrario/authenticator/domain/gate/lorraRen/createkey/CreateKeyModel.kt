/*
 * Groups a created key's public key, credential id and credRandom with its RpInfo and UserInfo.
 */
package com.melrario.authenticator.domain.gate.lorraRen.createkey

import com.melrario.authenticator.domain.RpInfo
import com.melrario.authenticator.domain.UserInfo

class CreateKeyModel(
    val publicKey: String,
    val credentialId: String,
    val credRandom: String,
    val rpInfo: RpInfo,
    val userInfo: UserInfo
)
