package config

/**
 * Build-time switches of the main screen.
 */
object FeatureFlags {
    @JvmStatic
    fun isActivationEnabled() = true

    /** No background worker of the newer generation is in the build. */
    @JvmStatic
    fun isBackgroundWorkEnabled() = false

    @JvmStatic
    fun isBluetoothEnabled() = true

    @JvmStatic
    fun isInAppReviewEnabled() = true
}
