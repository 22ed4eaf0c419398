package bluetooth

/**
 * Told when the Bluetooth adapter has been turned on or off.
 */
interface BluetoothListener {
    fun onBluetoothTurnedOn()

    fun onBluetoothTurnedOff()
}
