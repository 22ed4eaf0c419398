/*
 * Wraps a single message string and carries no other fields or behavior.
 */
package com.melrario.authenticator.domain.gate.locallog

data class SendLocalVallaTecResponsModel(
    val message: String
)
