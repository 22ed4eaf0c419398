package com.melrario.authenticator.domain.gate.newactivation

/**
 * The fields are mutable and non-null; copies of enclosing models share this instance. status is the
 * key's status code (20 active, 30 inactive, 40 locked) that the key lists read.
 */
data class StatusInfoModel @JvmOverloads constructor(
    var text: String,
    var color: String,
    var status: Int = 0
)
