package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity

/**
 * The choose-token screen's arguments: TokenActivationActivity sets them on the graph under the
 * names @string/link_token and @string/link_type.
 */
data class ChooseTokenFragmentArgs(
    val link: String? = null,
    val linkType: TokenActivationActivity.LinkType? = null
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ChooseTokenFragmentArgs(
            bundle.getString("link"),
            @Suppress("DEPRECATION") bundle.getSerializable("linkType") as TokenActivationActivity.LinkType?
        )
    }
}
