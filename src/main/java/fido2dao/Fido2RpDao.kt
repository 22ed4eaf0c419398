package fido2dao

/**
 * The fido2_rp table. Its queries come with the repositories that call them.
 */
interface Fido2RpDao {
    /** Names a relying party's default passkey (null: none); returns the rows changed. */
    fun setDefaultCredential(rpId: String, credentialId: String?): Int
}
