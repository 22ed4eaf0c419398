/*
 * Carries device details, a notify id and a public key together.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.DeviceInfo

data class SecurityKeyActivationRequest(
    val deviceInfo: DeviceInfo,
    val notifyId: String,
    val publicKey: String
)
