/*
 * Wraps a single required id string, passed as userInfo in PairingRequestBodyModel.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class UserInfoModel(val id: String)
