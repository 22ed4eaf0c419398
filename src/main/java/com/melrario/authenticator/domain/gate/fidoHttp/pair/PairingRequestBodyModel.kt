/*
 * Bundles the QR value, phone and user details, and two further strings; the three string fields
 * default to empty, and as a plain class it has no value-based equality.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.pair

class PairingRequestBodyModel(
    val QRCodeValue: String = "",
    val smartphoneInfo: SmartPhoneModel,
    val userInfo: UserInfoModel,
    val notifyId: String = "",
    val getInfo: String = ""
)
