/*
 * Maps integer authorization codes to statuses.
 */
package com.melrario.authenticator.domain

enum class AuthorizationStatus(val value: Int) {
    LEGAL(0),
    ILLEGAL(1),
    FORCE_UPDATE(2),
    NOT_EXIST(3);

    companion object {
        fun ofValue(value : Int): AuthorizationStatus {
            AuthorizationStatus.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }

            // An unknown code, for example 7, becomes ILLEGAL rather than null.
            return ILLEGAL
        }
    }
}
