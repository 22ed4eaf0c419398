/*
 * Rebuilds the activation screen's arguments from a navigation Bundle. The link is read from the
 * "token" key, and both activation types are read back as the serialized values stored under their
 * own keys.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationLinkType
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType

/** Arguments of activation_fragment; ActivationActivity and the Directions put the link under "token". */
data class ChooseSecurityKeyArgs(
    val link: String,
    val linkType: SecurityKeyActivationLinkType,
    val securityKeyActivationType: SecurityKeyActivationType? = null
) : NavArgs {

    companion object {
        /**
         * A missing "token" fails the !! assertion and a missing linkType fails the non-null cast,
         * so both throw. A missing securityKeyActivationType gives null.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = ChooseSecurityKeyArgs(
            bundle.getString("token")!!,
            bundle.get("linkType") as SecurityKeyActivationLinkType,
            bundle.get("securityKeyActivationType") as SecurityKeyActivationType?
        )
    }
}
