/*
 * Holds a license expiry time as a nullable string rather than a number.
 */
package com.melrario.authenticator.model.api

data class License(val expireTime: String?)
