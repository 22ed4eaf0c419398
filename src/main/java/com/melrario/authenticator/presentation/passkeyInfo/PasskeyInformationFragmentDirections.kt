/*
 * Builds the one action from the passkey information destination to the edit destination. It packs
 * the user id, authenticator id and new-passkey flag into a bundle under the keys userId,
 * authenticatorId and isNew.
 */
package com.melrario.authenticator.presentation.passkeyInfo

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/**
 * The actions that leave the passkey information destination.
 */
class PasskeyInformationFragmentDirections private constructor() {

    /**
     * The class is private, so callers only ever get the NavDirections returned by actionToEdit.
     * Because it is a data class, two actions with equal arguments compare equal.
     */
    private data class ActionToEdit(
        val userId: String,
        val authenticatorId: String,
        val isNew: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.actionToEdit

        /**
         * The getter builds a fresh Bundle on each read, so a caller that changes one bundle does
         * not affect the next.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("userId", userId)
                putString("authenticatorId", authenticatorId)
                putBoolean("isNew", isNew)
            }
    }

    companion object {
        @JvmStatic
        fun actionToEdit(userId: String, authenticatorId: String, isNew: Boolean): NavDirections =
            ActionToEdit(userId, authenticatorId, isNew)
    }
}
