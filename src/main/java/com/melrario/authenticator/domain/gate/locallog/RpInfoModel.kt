/*
 * Pairs an id string with a name string; LocalLogs holds one per entry.
 */
package com.melrario.authenticator.domain.gate.locallog

data class RpInfoModel(
    val id: String,
    val name: String
)
