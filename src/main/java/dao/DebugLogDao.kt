/*
 * Declares writing one debug log entry and reading all entries back.
 */
package dao

import com.melrario.authenticator.data.source.local.entity.DebugLogEntity

/**
 * The debug_log table.
 */
interface DebugLogDao {
    fun insert(log: DebugLogEntity)

    fun getAll(): List<DebugLogEntity>
}
