/*
 * Adds a mutable ArrayList of tokensIds to the fields an activation request carries.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.DeviceInfo
import java.util.ArrayList

data class SecurityKeyInfoRequest(
    val tokensIds: ArrayList<String>,
    val deviceInfo: DeviceInfo,
    val notifyId: String,
    val publicKey: String
)
