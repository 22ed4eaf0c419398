/*
 * Carries a plan upgrade: a nullable plan, with app type and purchase both null by default.
 */
package com.melrario.authenticator.model.api

data class UpgradePlanRequest(
    val plan: Int?,
    val appType:String?=null,
    val purchase: PurchaseData?= null
)
