/*
 * Holds a relying party's id together with a name that may be null.
 */
package com.melrario.authenticator.model

data class RpInfo(
    val id: String,
    val name: String?
)
