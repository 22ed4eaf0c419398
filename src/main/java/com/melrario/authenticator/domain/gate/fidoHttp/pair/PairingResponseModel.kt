/*
 * Pairing reply holding nullable app info and app id plus a token that cannot be null.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class PairingResponseModel (
	val appInfo : AppInfoModel?,
	val appId : String?,
	val token : String
)
