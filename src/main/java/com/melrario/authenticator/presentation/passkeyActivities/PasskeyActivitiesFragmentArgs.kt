package com.melrario.authenticator.presentation.passkeyActivities

import android.os.Bundle
import androidx.navigation.NavArgs

/** The passkey-activities screen's arguments: an optional CTAP request filter, the passkey and its security key. */
data class PasskeyActivitiesFragmentArgs(
    val filter: String?,
    val passkeyId: String,
    val userId: String
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("filter", filter)
        putString("passkeyId", passkeyId)
        putString("userId", userId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyActivitiesFragmentArgs {
            bundle.classLoader = PasskeyActivitiesFragmentArgs::class.java.classLoader
            val passkeyId = requireNotNull(bundle.getString("passkeyId")) { "Required argument \"passkeyId\" is missing" }
            val userId = requireNotNull(bundle.getString("userId")) { "Required argument \"userId\" is missing" }
            return PasskeyActivitiesFragmentArgs(bundle.getString("filter"), passkeyId, userId)
        }
    }
}
