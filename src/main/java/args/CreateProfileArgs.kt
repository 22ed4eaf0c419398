/*
 * Reads the profile screen's arguments from a navigation Bundle. The activation type is required
 * and the title is optional.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType

data class CreateProfileArgs(
    val activationType: SecurityKeyActivationType,
    val title: String? = null
) : NavArgs {

    companion object {
        /**
         * A missing activationType makes the non-null cast throw. A missing title gives null.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = CreateProfileArgs(
            bundle.get("activationType") as SecurityKeyActivationType,
            bundle.getString("title")
        )
    }
}
