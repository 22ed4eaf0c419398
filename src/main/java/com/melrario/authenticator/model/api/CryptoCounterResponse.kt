/*
 * Wraps the list of security key crypto counters carried by a response.
 */
package com.melrario.authenticator.model.api

data class CryptoCounterResponse(
        val securityKeys: List<SecurityKeyCryptoCounter>
)
