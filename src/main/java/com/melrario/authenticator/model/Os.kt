package com.melrario.authenticator.model

/**
 * Operating system of a paired computer, as the server reports it.
 */
data class Os(
    val name: String,
    val version: String
)
