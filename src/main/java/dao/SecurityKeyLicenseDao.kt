package dao

import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity

/**
 * The security_key_license table.
 */
interface SecurityKeyLicenseDao {
    /** Returns the new row id. */
    fun insert(entity: SecurityKeyLicenseEntity): Long
}
