/*
 * Pairs an operating system string with a device model string as one value.
 */
package com.melrario.authenticator.model.api

data class PairPcSmartPhone(
    val os: String,
    val model: String
)
