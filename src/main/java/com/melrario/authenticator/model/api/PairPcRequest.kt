/*
 * Bundles a code value, smartphone and user details, a notifyId and getInfo into one request
 * value.
 */
package com.melrario.authenticator.model.api

data class PairPcRequest(
    val QRCodeValue: String = "",
    val smartphoneInfo: PairPcSmartPhone,
    val userInfo: PairPcUserInfo,
    val notifyId: String,
    val getInfo: String
)
