/*
 * Builds the NavDirections by which the key list leaves for the next step, a new key or one key's
 * detail; each pairs an action id with a Bundle whose keys are the argument names the destinations
 * read.
 */
package com.melrario.authenticator.presentation.activation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.melrario.authenticator.R
import com.melrario.authenticator.model.OneSecurityKeyParcelModel

/** The actions that leave activation_fragment (ChooseSecurityKeyFragment). */
class ChooseSecurityKeyFragmentDirections private constructor() {

    /**
     * Holds only the action id and its Bundle, the two properties that NavDirections requires.
     */
    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * personalName may be null; bundleOf then stores a null value under "personalName".
         */
        fun actionToNextStep(securityKeyActivationType: SecurityKeyActivationType, personalName: String?): NavDirections =
            Action(R.id.action_to_next_step, bundleOf("securityKeyActivationType" to securityKeyActivationType, "personalName" to personalName))

        fun actionToNewSecurityKey(token: String): NavDirections =
            Action(R.id.action_to_new_security_key, bundleOf("token" to token))

        /**
         * The key goes in whole under "securityKey"; SecurityKeyDetailFragment reads it back
         * through navArgs and activates it with its token and _id.
         */
        fun actionToSecurityKeyDetail(
            securityKey: OneSecurityKeyParcelModel,
            securityKeyActivationType: SecurityKeyActivationType,
            linkType: SecurityKeyActivationLinkType
        ): NavDirections = Action(
            R.id.action_to_security_key_detail,
            bundleOf("securityKey" to securityKey, "securityKeyActivationType" to securityKeyActivationType, "linkType" to linkType)
        )
    }
}
