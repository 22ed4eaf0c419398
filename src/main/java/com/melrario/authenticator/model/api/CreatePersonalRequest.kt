/*
 * Combines device info, token policy, notifyId and publicKey into one request.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.DeviceInfo
import com.melrario.authenticator.model.TokenPolicy

/**
 * appType and purchase default to null, so callers may omit both.
 */
data class CreatePersonalRequest(
    val deviceInfo: DeviceInfo,
    val tokenPolicy: TokenPolicy,
    val notifyId: String,
    val appType: String? = null,
    val purchase: PurchaseData? = null,
    val publicKey: String
)
