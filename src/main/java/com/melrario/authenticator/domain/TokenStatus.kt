/*
 * Maps integer token status codes to statuses.
 */
package com.melrario.authenticator.domain

enum class TokenStatus(val value: Int) {
    ACTIVE(20),
    INACTIVE(30),
    LOCKED(40),
    UNKNOWN(0),
    ;

    companion object {
        fun ofValue(value: Int): TokenStatus {
            TokenStatus.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }

            // Any unlisted code, for example 50, falls back to UNKNOWN, as does 0 itself.
            return UNKNOWN
        }
    }
}
