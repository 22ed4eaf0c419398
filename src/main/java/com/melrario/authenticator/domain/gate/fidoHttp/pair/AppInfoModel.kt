/*
 * Describes an app by OS, version, PC name and IP, each nullable and defaulting to null.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class AppInfoModel (val os: OsModel? = null, val version: String? = null, val PCName:String? = null, val ip:String? = null)
