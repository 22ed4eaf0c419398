/*
 * Wraps a single SignSignature; as a plain class, it compares by reference.
 */
package com.melrario.authenticator.domain.gate.lorraRen.sign

class SignDataModel(
    val signature: SignSignature
)
