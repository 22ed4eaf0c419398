/*
 * Maps integer verification codes to methods.
 */
package com.melrario.authenticator.domain

enum class TokenVerification(val value: Int) {
    LOCAL_AUTHENTICATION(1),
    CLIENT_PIN(2),
    CONFIRM(3),
    NONE(4);

    companion object {
        fun ofValue(value : Int): TokenVerification? {
            TokenVerification.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }
            // Codes outside 1 to 4 give null, so callers must handle a missing method.
            return null
        }
    }
}
