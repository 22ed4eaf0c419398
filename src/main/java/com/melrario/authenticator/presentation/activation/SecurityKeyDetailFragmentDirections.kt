/*
 * Builds the action to congratulations, passing on the securityKeyActivationType from
 * SecurityKeyDetailFragment's own navigation arguments under the same name.
 */
package com.melrario.authenticator.presentation.activation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/** The action that leaves security_key_detail_fragment (SecurityKeyDetailFragment). */
class SecurityKeyDetailFragmentDirections private constructor() {

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionToCongratulations(securityKeyActivationType: SecurityKeyActivationType): NavDirections =
            Action(R.id.action_security_key_detail_to_congratulations, bundleOf("securityKeyActivationType" to securityKeyActivationType))
    }
}
