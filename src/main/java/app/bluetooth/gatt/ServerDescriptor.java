/*
 * Base GATT descriptor that keeps the server it was created for and leaves read and write handling
 * to subclasses.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;

import java.util.UUID;

import ble.peripheral.PeripheralConnection;

public abstract class ServerDescriptor extends BluetoothGattDescriptor {
    public BluetoothGattServer server;

    public ServerDescriptor(UUID uuid, int permissions, BluetoothGattServer bluetoothGattServer) {
        super(uuid, permissions);
        this.server = bluetoothGattServer;
    }

    /**
     * Only drops the server reference; ServerCharacteristic calls this for each descriptor when it
     * is released.
     */
    public void release() {
        this.server = null;
    }

    public abstract void onReadRequest(PeripheralConnection connection, int requestId, int offset);

    public abstract void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value);

    /**
     * Does nothing by default; ServerCharacteristic forwards every connection change here, so
     * subclasses override this to react.
     */
    public void onConnectionChanged(PeripheralConnection peripheralConnection, int n) {
    }
}
