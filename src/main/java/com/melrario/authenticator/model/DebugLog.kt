/*
 * A debug log entry in model form; toEntity copies its four fields into a DebugLogEntity in the
 * same order.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.DebugLogEntity

data class DebugLog(
    val id: Int = 0,
    val date: String,
    val tag: Int,
    val message: String,
    ) {
    fun toEntity(): DebugLogEntity {
        return DebugLogEntity(id, date, tag, message)
    }
}
