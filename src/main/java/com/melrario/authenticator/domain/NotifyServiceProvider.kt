/*
 * Converts between push provider enum members and their integer codes in both directions.
 */
package com.melrario.authenticator.domain

enum class NotifyServiceProvider(val value: Int) {
    FIREBASE(1),
    PUSHY(3);

    companion object {
        fun ofValue(value : Int): NotifyServiceProvider? {
            NotifyServiceProvider.values().forEach { x ->
                if (x.value == value) {
                    return x
                }
            }

            // Codes not listed, such as 2, give null.
            return null
        }

        /**
         * PUSHY gives 3, the inverse of ofValue.
         */
        fun toValue(notifyServiceProvider: NotifyServiceProvider): Int = notifyServiceProvider.value
    }
}
