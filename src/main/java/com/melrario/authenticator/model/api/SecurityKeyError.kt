/*
 * Every field is nullable, so any of them may be absent.
 */
package com.melrario.authenticator.model.api

data class SecurityKeyError(
    val code: Int?,
    val msg: String?,
    val latestVersion: String?,
    val link: String?
)
