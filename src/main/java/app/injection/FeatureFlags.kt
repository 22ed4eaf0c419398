package app.injection

import android.os.Build
import credential.ApiVallaTec
import model.CredentialType
import model.FidoFlavor

object FeatureFlags {

    @JvmField
    val instance = this

    fun isSymphonyFlavor(fidoFlavor: FidoFlavor): Boolean {
        return FidoFlavor.SYMPHONY == fidoFlavor
    }

    /**
     * Fixed values; checks on these flags always take the same branch.
     */
    val isBlocked: Boolean
        get() = false

    /**
     * True on API 26 and above.
     */
    val isAtLeastOreo: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    val isOverlayEnabled: Boolean
        get() = false

    /**
     * The type is ignored; every kind, including null, counts as supported.
     */
    fun isSupported(type: ApiVallaTec.CredentialKind?): Boolean {
        return true
    }

    fun isRestricted(type: ApiVallaTec.CredentialKind?): Boolean {
        return false
    }

    fun isCredentialSupported(credentialType: CredentialType): Boolean {
        return true
    }

     val isSecureStorageAvailable: Boolean
        get() = true

    val isLegacyMode: Boolean
        get() = false
}
