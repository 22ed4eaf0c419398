package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel

/**
 * The arguments of the screen that activates the one token of a list.
 */
data class ActivationArgs(val oneTokenParcel: OneTokenParcelModel) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ActivationArgs(
            @Suppress("DEPRECATION") bundle.getParcelable<OneTokenParcelModel>("oneTokenParcel")!!
        )
    }
}
