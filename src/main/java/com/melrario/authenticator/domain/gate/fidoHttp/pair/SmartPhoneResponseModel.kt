/*
 * Phone record with an id, name and activity time, each nullable and defaulting to null.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class SmartPhoneResponseModel	(
	val _id : String? = null,
	val name : String? = null,
	val activityTime : String? = null
)
