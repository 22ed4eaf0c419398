/*
 * Builds the navigation from the e-mail address screen to the confirm screen, putting emailAddress
 * in a Bundle under the key ConfirmEmailFragmentArgs.fromBundle reads.
 */
package safeargs

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melrario.authenticator.business.R

class EmailAddressFragmentDirections private constructor() {

    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionFragmentEmailAddressToConfirmEmailFragment(emailAddress: String): NavDirections =
            Action(R.id.action_fragmentEmailAddress_to_confirmEmailFragment, Bundle().apply { putString("emailAddress", emailAddress) })
    }
}
