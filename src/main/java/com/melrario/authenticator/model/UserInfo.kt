package com.melrario.authenticator.model

/**
 * User with a required id and an optional name and display name.
 */
data class UserInfo(
    val id: String,
    val name: String?,
    val displayName: String?
) {
}
