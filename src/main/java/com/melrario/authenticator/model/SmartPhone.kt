/*
 * Holds a phone name and activity time, both nullable strings.
 */
package com.melrario.authenticator.model

data class SmartPhone(
    val name: String?,
    val activityTime: String?,
)
