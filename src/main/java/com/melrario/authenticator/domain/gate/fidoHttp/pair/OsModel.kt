/*
 * Holds an OS name and version, both nullable and defaulting to null, nested in AppInfoModel.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class OsModel (val name: String? = null, val version: String? = null)
