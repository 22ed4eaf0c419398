/*
 * Maps integer channel codes to channel types.
 */
package com.melrario.authenticator.domain

enum class ChannelType(val value: Int) {
    BLE(1),
    HTTP(2);

    companion object {
        fun ofValue(value : Int): ChannelType? {
            ChannelType.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }
            // An unknown code, such as 0, gives null.
            return null
        }
    }
}
