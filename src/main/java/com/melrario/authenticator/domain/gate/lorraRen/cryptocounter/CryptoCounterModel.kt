/*
 * Wraps one Int counter; as a data class, it compares by value.
 */
package com.melrario.authenticator.domain.gate.lorraRen.cryptocounter

data class CryptoCounterModel(
    val cryptoCounter: Int
)
