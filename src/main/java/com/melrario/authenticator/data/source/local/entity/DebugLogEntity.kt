package com.melrario.authenticator.data.source.local.entity

/**
 * Row of the debug_log table; id 0 lets the database assign one.
 */
data class DebugLogEntity(
    val id: Int,
    val date: String,
    val tag: Int,
    val message: String
)
