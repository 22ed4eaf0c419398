/*
 * Wraps a single message string, the same shape as SendLocalVallaTecResponsModel.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class ActivationEmailModel(
    val message: String
)
