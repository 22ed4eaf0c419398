/*
 * Bundles a token, a notification provider number, a phone number and device info into one value;
 * none of them may be null.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.DeviceInfo
import com.melrario.authenticator.model.PhoneNumber

data class SetPhoneNumberRequest(
        val token: String,
        val notificationProvider: Int,
        val phoneNumber: PhoneNumber,
        val deviceInfo: DeviceInfo
)
