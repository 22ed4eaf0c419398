/*
 * Carries the two string ids of the passkey information destination to and from a Bundle under the
 * keys userId and authenticatorId. toBundle and fromBundle use the same keys, so a round trip
 * returns an equal instance.
 */
package details

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the passkey information destination: the security key (userId) and the passkey
 * (authenticatorId) to show.
 */
data class PasskeyInformationArgs(
    val userId: String,
    val authenticatorId: String
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("userId", userId)
        putString("authenticatorId", authenticatorId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyInformationArgs {
            bundle.classLoader = PasskeyInformationArgs::class.java.classLoader
            // A missing or null entry throws IllegalArgumentException with the message given.
            val userId = requireNotNull(bundle.getString("userId")) { "Argument \"userId\" is missing." }
            val authenticatorId = requireNotNull(bundle.getString("authenticatorId")) { "Argument \"authenticatorId\" is missing." }
            return PasskeyInformationArgs(userId, authenticatorId)
        }
    }
}
