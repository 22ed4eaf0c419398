package features

/**
 * Switches of the security-key settings screen: the Bluetooth proximity check is offered, and a
 * premium licence can't be changed from the phone.
 */
object Features {
    @JvmStatic
    fun isProximityAvailable(): Boolean = true

    @JvmStatic
    fun isPremiumLicenseEditable(): Boolean = false
}
