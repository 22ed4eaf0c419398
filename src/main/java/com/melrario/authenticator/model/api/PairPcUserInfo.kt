/*
 * Wraps a single non-null id string as its own value type.
 */
package com.melrario.authenticator.model.api

data class PairPcUserInfo(
    val id: String
)
