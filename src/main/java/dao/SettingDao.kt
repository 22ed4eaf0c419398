package dao

import com.melrario.authenticator.data.source.local.entity.SettingEntity

/**
 * The setting table: one row of app settings.
 */
interface SettingDao {
    /** Keeps an existing row with the same id. */
    suspend fun insert(setting: SettingEntity)

    fun getSetting(): SettingEntity?
}
