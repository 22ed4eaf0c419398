/*
 * Holds one message string; as a plain class, it compares by reference.
 */
package com.melrario.authenticator.domain.gate.lorraRen.delete

class DeleteCredentialModel(
    val message: String
)
