/*
 * Holds a license expiry time as an unparsed string.
 */
package com.melrario.authenticator.model

data class SecurityKeyLicenseResponse(
    val expireTime: String
)
