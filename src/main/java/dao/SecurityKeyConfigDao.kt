package dao

import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity

/**
 * The security_key_config table.
 */
interface SecurityKeyConfigDao {
    /** Returns the new row id. */
    fun insert(entity: SecurityKeyConfigEntity): Long
}
