package dao

import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity

/**
 * The security_key_workspace table.
 */
interface SecurityKeyWorkspaceDao {
    /** Replaces a row with the same id. */
    fun insert(entity: SecurityKeyWorkspaceEntity)
}
