/*
 * Holds one nullable string property, named SSO_USER_LOGIN_AUTHORIZATION, in upper case.
 */
package com.melrario.authenticator.model.api

data class SSOVerificationResponse(
    val SSO_USER_LOGIN_AUTHORIZATION:String?
)
