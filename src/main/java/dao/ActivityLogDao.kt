package dao

import com.melrario.authenticator.data.source.local.entity.ActivityLogEntity

/**
 * The activity_log table. Its queries come with the repositories that call them.
 */
interface ActivityLogDao {
    fun getAll(): List<ActivityLogEntity>

    fun delete(id: Int): Int
}
