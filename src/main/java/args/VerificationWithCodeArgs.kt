/*
 * Reads the phone verification screen's arguments from a navigation Bundle. The phone number is
 * required; securityKeyId may be absent and gives null.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs

data class VerificationWithCodeArgs(
    val phoneNumber: String,
    val securityKeyId: String?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = VerificationWithCodeArgs(
            bundle.getString("phoneNumber")!!,
            bundle.getString("securityKeyId")
        )
    }
}
