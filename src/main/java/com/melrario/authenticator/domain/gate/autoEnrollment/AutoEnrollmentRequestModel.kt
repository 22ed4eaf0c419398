/*
 * Wraps one messageResponse string for an auto-enrollment request.
 */
package com.melrario.authenticator.domain.gate.autoEnrollment

data class AutoEnrollmentRequestModel(
    val messageResponse:String
)
