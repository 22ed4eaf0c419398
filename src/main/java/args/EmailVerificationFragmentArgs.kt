/*
 * Reads the email verification screen's arguments from a navigation Bundle. The email and the
 * activation type are required; account and code may be absent.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType

data class EmailVerificationFragmentArgs(
    val email: String,
    val account: String?,
    val code: String?,
    val type: SecurityKeyActivationType
) : NavArgs {

    companion object {
        /**
         * A missing "email" fails the !! assertion and a missing "type" fails the non-null cast.
         * Absent account or code give null.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = EmailVerificationFragmentArgs(
            bundle.getString("email")!!,
            bundle.getString("account"),
            bundle.getString("code"),
            bundle.get("type") as SecurityKeyActivationType
        )
    }
}
