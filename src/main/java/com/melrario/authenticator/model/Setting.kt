/*
 * Holds the vibrate-on-connection flag with an id defaulting to 0; toEntity copies both into
 * storage.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SettingEntity

data class Setting(
    val id: Int = 0,
    var shouldVibrateUponConnection: Boolean
) {
    fun toEntity(): SettingEntity {
        return SettingEntity(id, shouldVibrateUponConnection)
    }
}
