/*
 * Wraps a list of subscription plans as one value.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.SubscriptionPlan

data class SubscriptionPlansResponse(
        val plans: List<SubscriptionPlan>
)
