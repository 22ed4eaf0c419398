/*
 * Maps integer token type codes to types.
 */
package com.melrario.authenticator.domain

enum class TokenType(val value: Int) {
    BASIC(0),
    LOCAL(1),
    REMOTE(2);

    companion object {
        fun ofValue(value: Int): TokenType {
            TokenType.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }

            // An unknown code, say 5, becomes LOCAL, not BASIC.
            return LOCAL
        }
    }
}
