/*
 * Carries a single Boolean proximity flag as one value.
 */
package com.melrario.authenticator.model.api

data class SetBluetoothProximityRequest(
        val proximity: Boolean
)
