/*
 * Carries what the profile step collected on to the e-mail check, under the keys "email",
 * "account", "code" and "type".
 */
package com.melrario.authenticator.presentation.activation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/** The action that leaves CreateProfileFragment: the e-mail check, with the entered values. */
class CreateProfileFragmentDirections private constructor() {

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * account and code may be null and are stored as null entries; the four values match the
         * parameters of EmailVerificationViewModel.resend, in the same order.
         */
        fun actionCreateProfileFragmentToNextStep(
            email: String,
            account: String?,
            code: String?,
            type: SecurityKeyActivationType
        ): NavDirections = Action(
            R.id.action_create_profile_fragment_to_next_step,
            bundleOf("email" to email, "account" to account, "code" to code, "type" to type)
        )
    }
}
