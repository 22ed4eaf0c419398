package utils

import android.bluetooth.BluetoothAdapter

object BluetoothHelper {
    /** True when the phone has a Bluetooth adapter that the app can ask the user to turn on. */
    @JvmStatic
    fun canEnableBluetooth(): Boolean = BluetoothAdapter.getDefaultAdapter() != null
}
