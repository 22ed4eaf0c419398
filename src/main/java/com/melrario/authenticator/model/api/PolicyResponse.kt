/*
 * Combines a location-required flag, an integer action, a title and a message.
 */
package com.melrario.authenticator.model.api

data class PolicyResponse(
    val isLocationRequired: Boolean,
    val action: Int,
    val title: String,
    val message: String
)
