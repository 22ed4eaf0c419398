/*
 * Declares the GATT server events an implementation handles: connection state changes,
 * characteristic and descriptor reads and writes, execute-write, MTU changes, RSSI reads and added
 * services. BleAdvertisingServer implements it and hands itself to a GattServerCallbackDispatcher
 * when opening its server. Read and write requests carry the requestId and offset used to answer
 * through BluetoothGattServer.sendResponse. In BleAdvertisingServer, onServiceAdded advances the
 * one-at-a-time service registration.
 */
package ble.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

public interface GattServerCallback {

    void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor);

    void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute);

    void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                      BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                                      int offset, byte[] value);

    void onConnectionStateChange(BluetoothDevice device, int status, int newState);

    void onCharacteristicReadRequest(BluetoothDevice device, int requestId,
                                     int offset, BluetoothGattCharacteristic characteristic);

    void onMtuChanged(BluetoothDevice device, int mtu);

    void onRssiRead(BluetoothDevice device);

    void onServiceAdded(BluetoothGattService service);

    void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                  BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
                                  int offset, byte[] value);
}
