/*
 * Carries a token that is never null, plus an optional appInfo and appId.
 */
package com.melrario.authenticator.model.api

data class PairPcResponse(
    val appInfo: PairPcAppInfo?,
    val appId: String?,
    val token: String
)
