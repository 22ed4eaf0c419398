/*
 * Pairs an email address with an integer code.
 */
package com.melrario.authenticator.model

data class Authentication(
    val email: String,
    val code: Int
)
