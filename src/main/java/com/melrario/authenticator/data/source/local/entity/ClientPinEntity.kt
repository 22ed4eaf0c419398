package com.melrario.authenticator.data.source.local.entity

/**
 * Row of the client_pin table: the CTAP2 PIN state of one security key (id is the key's id).
 */
class ClientPinEntity(
    val id: String,
    val pin: ByteArray?,
    val pinToken: ByteArray?,
    val remainingRetries: Int,
    val consecutiveMismatches: Int
)
