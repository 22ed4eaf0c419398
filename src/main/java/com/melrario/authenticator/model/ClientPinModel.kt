/*
 * A client PIN record with a nullable PIN, a nullable PIN token and two retry counters. Its equals
 * and hashCode cover the byte arrays, and it converts to a ClientPinEntity.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.ClientPinEntity

data class ClientPinModel (
    val id: String,
    val pin: ByteArray?,
    val pinToken: ByteArray?,
    val remainingRetries: Int,
    val consecutiveMismatches: Int
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check means an instance of a subclass is never equal to this model.
        if (javaClass != other?.javaClass) return false

        other as ClientPinModel

        if (id != other.id) return false
        // Two null PINs match, but a null PIN and a non-null PIN never do; the PIN token below
        // follows the same rule.
        if (pin != null) {
            if (other.pin == null) return false
            if (!pin.contentEquals(other.pin)) return false
        } else if (other.pin != null) return false
        if (pinToken != null) {
            if (other.pinToken == null) return false
            if (!pinToken.contentEquals(other.pinToken)) return false
        } else if (other.pinToken != null) return false
        if (remainingRetries != other.remainingRetries) return false
        return consecutiveMismatches == other.consecutiveMismatches
    }

    /**
     * This follows equals: arrays hash by content and a null array adds 0, so equal models get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (pin?.contentHashCode() ?: 0)
        result = 31 * result + (pinToken?.contentHashCode() ?: 0)
        result = 31 * result + remainingRetries
        result = 31 * result + consecutiveMismatches
        return result
    }

    /**
     * Named arguments tie each field to its parameter, so the order of the entity's parameters
     * does not matter here.
     */
    fun toEntity(): ClientPinEntity = ClientPinEntity(
        id = id,
        pin = pin,
        pinToken = pinToken,
        remainingRetries = remainingRetries,
        consecutiveMismatches = consecutiveMismatches
    )
}
