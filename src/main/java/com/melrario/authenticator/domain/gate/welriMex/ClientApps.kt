package com.melrario.authenticator.domain.gate.welriMex

import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneResponseModel

/**
 * A paired computer as the server lists it.
 */
data class ClientApps(
    val _id: String,
    val os: Os,
    val version: String,
    val PCName: String,
    val ip: String,
    val location: String,
    val smartphone: SmartPhoneResponseModel
)
