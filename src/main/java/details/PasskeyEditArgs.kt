package details

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the passkey edit destination, as PasskeyInformationFragmentDirections.actionToEdit
 * puts them: the security key (userId), the passkey (authenticatorId) and whether it is new.
 */
data class PasskeyEditArgs(
    val userId: String,
    val authenticatorId: String,
    val isNew: Boolean
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyEditArgs {
            bundle.classLoader = PasskeyEditArgs::class.java.classLoader
            val userId = requireNotNull(bundle.getString("userId")) { "Argument \"userId\" is missing." }
            val authenticatorId = requireNotNull(bundle.getString("authenticatorId")) { "Argument \"authenticatorId\" is missing." }
            return PasskeyEditArgs(userId, authenticatorId, bundle.getBoolean("isNew"))
        }
    }
}
