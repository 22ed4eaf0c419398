/*
 * Reads the set-up screen's token from a navigation Bundle; a missing token throws.
 */
package setup

import android.os.Bundle
import androidx.navigation.NavArgs

data class SetupSecurityKeyFragmentArgs(val token: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SetupSecurityKeyFragmentArgs(bundle.getString("token")!!)
    }
}
