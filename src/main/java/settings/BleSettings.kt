package settings

import app.injection.FeatureFlags

/**
 * Whether the BLE security key runs at all.
 */
object BleSettings {
    fun isEnabled(): Boolean = FeatureFlags.isBluetoothEnabled()
}
