/*
 * Rebuilds the security key detail screen's arguments from a navigation Bundle. They hold a
 * parcelled key model and the two activation enums. All three are required, so a bundle without
 * any one of them throws instead of returning partial arguments.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.model.OneSecurityKeyParcelModel
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationLinkType
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType

/** Arguments of security_key_detail_fragment, as ChooseSecurityKeyFragmentDirections.actionToSecurityKeyDetail puts them. */
data class SecurityKeyDetailFragmentArgs(
    val securityKey: OneSecurityKeyParcelModel,
    val securityKeyActivationType: SecurityKeyActivationType,
    val linkType: SecurityKeyActivationLinkType
) : NavArgs {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): SecurityKeyDetailFragmentArgs {
            // Set before reading so that getParcelable can load the app's parcel model class. With
            // the default loader, unparcelling a custom Parcelable can fail because the class is
            // not found.
            bundle.classLoader = SecurityKeyDetailFragmentArgs::class.java.classLoader
            // getParcelable returning null fails the !! assertion. A missing enum fails its
            // non-null cast.
            return SecurityKeyDetailFragmentArgs(
                bundle.getParcelable("securityKey")!!,
                bundle.get("securityKeyActivationType") as SecurityKeyActivationType,
                bundle.get("linkType") as SecurityKeyActivationLinkType
            )
        }
    }
}
