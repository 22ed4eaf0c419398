package com.melrario.authenticator.data.source.local.entity

/**
 * Row of the setting table. The database keeps one row, made by initialize() when it opens.
 */
data class SettingEntity(
    val id: Int,
    val connectionVibration: Boolean
) {
    companion object {
        /**
         * The default row: id 1, vibration on connection enabled (the column's default).
         */
        fun initialize(): SettingEntity = SettingEntity(1, true)
    }
}
