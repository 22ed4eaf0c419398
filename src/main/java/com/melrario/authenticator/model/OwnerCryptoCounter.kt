package com.melrario.authenticator.model

/**
 * Data class to hold owner ID and their associated CryptoCounter value.
 *
 * @property ownerId The unique identifier for the owner
 * @property cryptoCounter The current crypto counter value for the owner
 */
data class OwnerCryptoCounter(
    val ownerId: String,
    val cryptoCounter: Long
)
