/*
 * Describes the phone inside PairingRequestBodyModel by two required strings, its OS and model.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

data class SmartPhoneModel(val os:String, val model:String)
