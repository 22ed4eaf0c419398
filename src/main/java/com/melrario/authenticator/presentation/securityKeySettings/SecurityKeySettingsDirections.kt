/*
 * Builds the navigation actions out of the security-key settings screen. Each function pairs a
 * destination action id with a bundle of its arguments, and puts both in one private NavDirections
 * holder.
 */
package com.melrario.authenticator.presentation.securityKeySettings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melrario.authenticator.R

/** Where the security-key settings screen leads: plans (licence), skin picker, key details. */
object SecurityKeySettingsDirections {

    /**
     * One holder serves all three actions. Since it is a plain class rather than a data class, two
     * directions with the same contents are not equal.
     */
    private class Direction(override val actionId: Int, override val arguments: Bundle) : NavDirections

    @JvmStatic
    fun license(keyId: String?, keyType: Int): NavDirections =
        Direction(R.id.license, Bundle().apply {
            // keyId may be null and is then stored as a null string; keyType is always put.
            putString("keyId", keyId)
            putInt("keyType", keyType)
        })

    @JvmStatic
    fun skin(deviceUuid: String?, currentSkin: Int, lightToolbar: Boolean): NavDirections =
        Direction(R.id.skin, Bundle().apply {
            // deviceUuid may be null, as with keyId; the skin number and toolbar flag are always
            // set.
            putString("deviceUuid", deviceUuid)
            putInt("currentSkin", currentSkin)
            putBoolean("lightToolbar", lightToolbar)
        })

    @JvmStatic
    fun details(securityKeyId: String, passkeyId: String?, showAll: Boolean): NavDirections =
        Direction(R.id.details, Bundle().apply {
            putString("securityKeyId", securityKeyId)
            // passkeyId may be null. showAll travels as its own flag beside it.
            putString("passkeyId", passkeyId)
            putBoolean("showAll", showAll)
        })
}
