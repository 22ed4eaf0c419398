package com.melrario.authenticator.model

/**
 * Token policy with a required name, credential type and verification; other fields default to
 * null.
 */
data class TokenPolicy(
    val name: String,
    val credentialType: Int,
    val verification: Int,
    val skin: Int? = null,
    val notAuditable: Boolean? = null,
    val _id: String? = null,
    val proximity: Boolean? = null,
)
