/*
 * Holds a product id and a purchase token, either of which may be null.
 */
package com.melrario.authenticator.model.api

data class PurchaseData(
    val productId: String?,
    val purchaseToken: String?
)
