/*
 * Reads the congratulations screen's arguments back from a navigation Bundle. The activation type
 * is required and the personal name is optional.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType

data class CongratulationsFragmentArgs(
    val securityKeyActivationType: SecurityKeyActivationType,
    val personalName: String? = null
) : NavArgs {

    companion object {
        /**
         * A missing activation type makes the non-null cast throw. A missing personalName gives
         * null.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = CongratulationsFragmentArgs(
            bundle.get("securityKeyActivationType") as SecurityKeyActivationType,
            bundle.getString("personalName")
        )
    }
}
