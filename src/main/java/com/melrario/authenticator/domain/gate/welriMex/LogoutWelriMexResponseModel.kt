/*
 * Server reply to logging a paired computer out; res defaults to empty.
 */
package com.melrario.authenticator.domain.gate.welriMex

/**
 * The default lets the class be built with no arguments at all.
 */
data class LogoutWelriMexResponseModel(
    val res: String = ""
)
