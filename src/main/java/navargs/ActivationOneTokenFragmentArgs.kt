/*
 * Reads the one-token activation screen's argument from the bundle key validationResponse, which
 * ChooseTokenFragmentDirections.actionActivation fills; a missing value fails at the !! assertion.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel

data class ActivationOneTokenFragmentArgs(val validationResponse: OneTokenParcelModel) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ActivationOneTokenFragmentArgs(
            @Suppress("DEPRECATION") bundle.getParcelable<OneTokenParcelModel>("validationResponse")!!
        )
    }
}
