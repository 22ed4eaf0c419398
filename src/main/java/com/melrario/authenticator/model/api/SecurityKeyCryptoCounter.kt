/*
 * Holds an _id with a cryptoCounter that may be null.
 */
package com.melrario.authenticator.model.api

data class SecurityKeyCryptoCounter(
    val _id: String,
    val cryptoCounter: Long?
)
