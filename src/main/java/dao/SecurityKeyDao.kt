package dao

import com.melrario.authenticator.data.source.local.entity.SecurityKeyDetailsEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity

/**
 * The security_key table.
 */
interface SecurityKeyDao {
    fun insert(entity: SecurityKeyEntity)

    fun getById(id: String): SecurityKeyEntity?

    fun getAll(): List<SecurityKeyEntity>

    /** Every key with its workspace, config and license rows, and the passkey owner of its e-mail. */
    fun getAllDetails(): List<SecurityKeyDetailsEntity>
}
