/*
 * Holds a passkey owner's id, mutable email and crypto counter, and converts them into a
 * PasskeyOwnerEntity with the same values.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.PasskeyOwnerEntity

data class PasskeyOwner(
    val id: String,
    var email: String,
    var cryptoCounter: Long,
) {
    fun toEntity(): PasskeyOwnerEntity {
        return PasskeyOwnerEntity(
            id = id,
            email = email,
            cryptoCounter = cryptoCounter,
        )
    }
}
