package fido2dao

import com.melrario.authenticator.data.source.local.entity.fido2.Fido2CredentialEntity

/**
 * The fido2_credential table. Its queries come with the repositories that call them.
 */
interface Fido2CredentialDao {
    fun getById(id: String): Fido2CredentialEntity?

    /** Returns the number of rows deleted. */
    fun delete(id: String): Int

    /** The user id of a key's passkey for one relying party, or null. */
    fun findUserId(securityKeyId: String, rpId: String): String?
}
