/*
 * Each factory builds its own Bundle and is JvmStatic, so Java callers reach it on the class
 * without going through Companion.
 */
package com.melrario.authenticator.presentation.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/**
 * The dashboard's actions in navigation_main, with the arguments under the names the destinations
 * read.
 */
class HomeFragmentDirections private constructor() {

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        @JvmStatic
        fun actionHomeToUpgrade(securityKeyId: String, currentPlanValue: Int): NavDirections =
            Action(R.id.action_home_to_upgrade, Bundle().apply {
                // "keyType" holds the plan's int value, under the same name
                // SetupSecurityKeyFragmentDirections.actionToPlanSelection uses.
                putString("keyId", securityKeyId)
                putInt("keyType", currentPlanValue)
            })

        @JvmStatic
        fun actionHomeToSecurityKeySettings(securityKeyId: String): NavDirections =
            Action(R.id.action_home_to_security_key_settings, Bundle().apply {
                putString("securityKeyId", securityKeyId)
            })

        /**
         * The key id goes under "userId" and the passkey id under "authenticatorId", so the
         * parameter names differ from the argument names.
         */
        @JvmStatic
        fun actionHomeToPasskeyDetails(securityKeyId: String, passkeyId: String): NavDirections =
            Action(R.id.action_home_to_passkey_details, Bundle().apply {
                putString("userId", securityKeyId)
                putString("authenticatorId", passkeyId)
            })
    }
}
