/*
 * Lists the availability states of the Bluetooth adapter, from missing hardware to on.
 */
package bluetooth;

public enum BluetoothState {
    BLUETOOTH_UNKNOWN,
    BLUETOOTH_HARDWARE_NOT_AVAILABLE,
    BLUETOOTH_LE_FEATURE_NOT_AVAILABLE,
    BLUETOOTH_OFF, BLUETOOTH_ON,
    BLUETOOTH_PERIPHERAL_NOT_SUPPORTED,
}
