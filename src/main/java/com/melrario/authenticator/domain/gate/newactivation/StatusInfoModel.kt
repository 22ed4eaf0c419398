package com.melrario.authenticator.domain.gate.newactivation

/**
 * Both fields are mutable and non-null; copies of enclosing models share this instance.
 */
data class StatusInfoModel(
    var text: String,
    var color: String
)
