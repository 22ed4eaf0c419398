/*
 * Operating system of a paired computer, as each ClientApps entry carries it.
 */
package com.melrario.authenticator.domain.gate.welriMex

/**
 * All three fields are non-null and have no defaults.
 */
data class Os(
    val _id: String,
    val name: String,
    val version: String
)
