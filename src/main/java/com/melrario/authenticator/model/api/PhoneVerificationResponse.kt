/*
 * Carries exactly one field, the notifyId string, as a data value.
 */
package com.melrario.authenticator.model.api

data class PhoneVerificationResponse(
    val notifyId: String
)
