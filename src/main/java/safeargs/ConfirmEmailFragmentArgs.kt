/*
 * Holds the navigation argument emailAddress; fromBundle throws a NullPointerException when the
 * bundle lacks that string.
 */
package safeargs

import android.os.Bundle
import androidx.navigation.NavArgs

data class ConfirmEmailFragmentArgs(val emailAddress: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ConfirmEmailFragmentArgs(bundle.getString("emailAddress")!!)
    }
}
