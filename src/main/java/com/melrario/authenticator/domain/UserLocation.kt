/*
 * Holds a latitude and longitude pair as Double values.
 */
package com.melrario.authenticator.domain

data class UserLocation(
    val lat : Double,
    val lng : Double
)
