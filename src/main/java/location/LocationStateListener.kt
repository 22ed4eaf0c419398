package location

/**
 * Told when the device's location setting has been turned on or off.
 */
interface LocationStateListener {
    fun onLocationTurnedOn()

    fun onLocationTurnedOff()
}
