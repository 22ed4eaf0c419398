/*
 * A client app record with its OS, version, PC name, IP, location and smartphone.
 */
package com.melrario.authenticator.model

data class ClientApps(
    val _id: String,
    val os: Os,
    val version: String,
    val PCName: String,
    val ip: String,
    val location: String,
    val smartphone: SmartPhone
)
