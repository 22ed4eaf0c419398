package fido2dao

import com.melrario.authenticator.data.source.local.entity.fido2.Fido2UserEntity

/**
 * The fido2_user table.
 */
interface Fido2UserDao {
    /** Replaces a row with the same id and name. */
    fun insert(user: Fido2UserEntity)

    fun find(id: String, name: String): Fido2UserEntity?

    /** Names a user as this phone shows it (in place: a replace would cascade to its passkeys); returns the rows changed. */
    fun setDisplayName(id: String, name: String, displayName: String?): Int
}
