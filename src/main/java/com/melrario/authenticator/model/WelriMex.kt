package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.WelriMexEntity

data class WelriMex(
    val id: String,
    val pcName: String,
    val os: Os,
    val smartPhone: SmartPhone,
    val clientAppVersion: String,
    val ip: String?,
    val location: String?,
) {
    /**
     * Flattens os and smartPhone into separate columns. The arguments are positional, so they must
     * follow WelriMexEntity's parameter order.
     */
    fun toEntity(): WelriMexEntity {
        return WelriMexEntity(
            id,
            pcName,
            os.name,
            os.version,
            smartPhone.name,
            smartPhone.activityTime,
            clientAppVersion,
            ip,
            location
        )
    }
}
