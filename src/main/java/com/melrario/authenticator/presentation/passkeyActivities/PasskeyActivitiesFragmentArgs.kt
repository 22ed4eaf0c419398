package com.melrario.authenticator.presentation.passkeyActivities

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The activities screen's arguments: an optional CTAP request filter, the passkey (none: all of the
 * key's activities) and its security key, which the graph's logsFragment names securityKeyId.
 */
data class PasskeyActivitiesFragmentArgs(
    val filter: String?,
    val passkeyId: String?,
    val userId: String
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("filter", filter)
        putString("passkeyId", passkeyId)
        putString("securityKeyId", userId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyActivitiesFragmentArgs {
            bundle.classLoader = PasskeyActivitiesFragmentArgs::class.java.classLoader
            val userId = requireNotNull(bundle.getString("securityKeyId")) { "Required argument \"securityKeyId\" is missing" }
            return PasskeyActivitiesFragmentArgs(bundle.getString("filter"), bundle.getString("passkeyId"), userId)
        }
    }
}
