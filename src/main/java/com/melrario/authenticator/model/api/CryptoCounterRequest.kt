/*
 * Wraps a list of security key crypto counters as one request body.
 */
package com.melrario.authenticator.model.api

data class CryptoCounterRequest(
        val securityKeys: List<SecurityKeyCryptoCounter>
)
