package com.melrario.authenticator.domain.gate.newactivation

/**
 * The policy the server sends with a security key; the same fields as TokenPolicy.
 */
data class SecurityKeyPolicy(
    var credentialType: Int,
    var verification: Int,
    var _id: String? = null,
    var name: String
)
