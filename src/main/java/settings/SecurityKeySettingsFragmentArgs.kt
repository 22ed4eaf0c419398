/*
 * Carries the settings screen's arguments through a navigation Bundle. toBundle writes them under
 * fixed keys and fromBundle reads the same keys back, so the two must keep their key strings
 * matching.
 */
package settings

import android.os.Bundle
import androidx.navigation.NavArgs

/** The security-key settings screen's arguments: the key, and whether it was just created. */
data class SecurityKeySettingsFragmentArgs(
    val securityKeyId: String,
    val isNewlyCreated: Boolean = false
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("securityKeyId", securityKeyId)
        putBoolean("isNewlyCreated", isNewlyCreated)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecurityKeySettingsFragmentArgs {
            bundle.classLoader = SecurityKeySettingsFragmentArgs::class.java.classLoader
            // A missing id throws IllegalArgumentException; a missing isNewlyCreated reads as
            // false.
            val id = requireNotNull(bundle.getString("securityKeyId")) { "Required argument \"securityKeyId\" is missing" }
            return SecurityKeySettingsFragmentArgs(id, bundle.getBoolean("isNewlyCreated", false))
        }
    }
}
