/*
 * Pairs an integer code with a sessionId string in one value.
 */
package com.melrario.authenticator.model.api

data class PhoneVerificationRequest(
    val code: Int,
    val sessionId: String
)
