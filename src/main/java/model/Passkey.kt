package model

import com.melrario.authenticator.domain.StorageLocation

/**
 * One passkey as the passkey screens show it: its credential, the user it was made for and the
 * security key (authenticator) that holds it. GroupedPasskeys lists them under their key.
 */
data class Passkey(
    val credential: Credential,
    val user: User,
    val authenticator: Authenticator,
) {
    /** createdAt is in epoch milliseconds; ownerId is the id of the key that owns the credential. */
    data class Credential(
        val rpId: String,
        val storageLocation: StorageLocation,
        val createdAt: Long,
        val ownerId: String,
        val isSynced: Boolean,
    )

    data class User(val id: String)

    data class Authenticator(val id: String, val aaguid: String)
}
