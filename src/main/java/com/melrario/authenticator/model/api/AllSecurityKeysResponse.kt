/*
 * Wraps a mutable list of ExistSecurityKey tokens with an integer requestType.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.ExistSecurityKey

data class AllSecurityKeysResponse(
    val tokens: ArrayList<ExistSecurityKey>,
    val requestType: Int
)
