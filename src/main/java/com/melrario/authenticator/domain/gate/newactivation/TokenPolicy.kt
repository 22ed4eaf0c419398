/*
 * Mutable policy record; only _id is optional, defaulting to null.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class TokenPolicy(
    var credentialType: Int,
    var verification: Int,
    var _id: String? = null,
    var name: String
)
