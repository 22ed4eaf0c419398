/*
 * Reads the account id from a navigation Bundle. A missing "accountId" makes the non-null
 * assertion throw.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs

data class IndividualPersonalFragmentArgs(val accountId: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IndividualPersonalFragmentArgs(bundle.getString("accountId")!!)
    }
}
