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

    fun isBlocked(type: ApiVallaTec.CredentialKind?): Boolean = isBlocked

    /**
     * Which cards the settings screen shows; the kind does not change the answer.
     */
    fun isServiceUuidVisible(): Boolean = true

    fun isUserVerificationVisible(): Boolean = true

    fun isPairingVisible(): Boolean = true

    fun isConnectionVibrationVisible(): Boolean = true

    fun isLoginGestureVisible(type: ApiVallaTec.CredentialKind?): Boolean = true

    fun isPairingStatusVisible(type: ApiVallaTec.CredentialKind?): Boolean = true

    /**
     * Main-screen switches: the Bluetooth permission chain and the activation button are on;
     * background log work and the in-app review prompt are off.
     */
    @JvmStatic
    fun isBluetoothEnabled(): Boolean = true

    @JvmStatic
    fun isActivationEnabled(): Boolean = true

    @JvmStatic
    fun isBackgroundWorkEnabled(): Boolean = false

    @JvmStatic
    fun isInAppReviewEnabled(): Boolean = false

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
