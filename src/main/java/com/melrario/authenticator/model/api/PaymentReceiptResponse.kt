/*
 * Holds a success flag alongside a title and a message text.
 */
package com.melrario.authenticator.model.api

data class PaymentReceiptResponse(
    val success: Boolean,
    val title: String,
    val message: String
)
