/*
 * Builds the three exits of the key setup screen; keyId and deviceUuid may be null, and bundleOf
 * stores a null value for them.
 */
package com.melrario.authenticator.presentation.activation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/** The actions that leave SetupSecurityKeyFragment: plan selection, skin picker, the finished key. */
class SetupSecurityKeyFragmentDirections private constructor() {

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        /**
         * Uses the argument names "keyId" and "keyType", the same ones
         * HomeFragmentDirections.actionHomeToUpgrade puts.
         */
        fun actionToPlanSelection(keyId: String?, keyType: Int): NavDirections =
            Action(R.id.action_to_plan_selection, bundleOf("keyId" to keyId, "keyType" to keyType))

        fun actionToSkinPicker(deviceUuid: String?, currentSkin: Int, lightToolbar: Boolean): NavDirections =
            Action(R.id.action_to_skin_picker, bundleOf("deviceUuid" to deviceUuid, "currentSkin" to currentSkin, "lightToolbar" to lightToolbar))

        /**
         * Takes the same arguments as ChooseSecurityKeyFragmentDirections.actionToNextStep but
         * navigates by a different action id.
         */
        fun actionToPersonalRegistration(securityKeyActivationType: SecurityKeyActivationType, personalName: String?): NavDirections =
            Action(R.id.action_to_personal_registration, bundleOf("securityKeyActivationType" to securityKeyActivationType, "personalName" to personalName))
    }
}
