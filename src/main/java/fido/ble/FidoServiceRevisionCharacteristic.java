/*
 * Read-only characteristic, encrypted when bonded, that answers every read with the text "1.0".
 * Writes and subscriptions are ignored.
 */
package fido.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import android.bluetooth.BluetoothGattServer;

import java.util.UUID;

import app.bluetooth.gatt.ServerCharacteristic;
import app.injection.Logger;
import ble.peripheral.PeripheralConnection;
import gatt.GattUuids;

public class FidoServiceRevisionCharacteristic extends ServerCharacteristic
{
    public static final String TAG = FidoServiceRevisionCharacteristic.class.getSimpleName();
    protected static final UUID serviceUuid = GattUuids.FIDO_SERVICE_REVISION;

    public FidoServiceRevisionCharacteristic(BluetoothGattServer server, boolean isBonded) {
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_READ, isBonded ? BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED : BluetoothGattCharacteristic.PERMISSION_READ, server);
    }

    @Override
    protected void initialize() {
        ServerDescriptor descUserDescription = createUserDescriptor(server, "FIDO Service Revision");
        descriptors.add(descUserDescription);
    }

    @Override
    protected void onSubscribed(PeripheralConnection connection){}

    @Override
    protected void onUnsubscribed(PeripheralConnection connection){}

    @Override
    public void onReadRequest(PeripheralConnection connection, int requestId, int offset) {
       Logger.debug(TAG, String.format("Read request from '%s' characteristic.", "FIDO Service Revision"));
       // getBytes uses the platform default charset; for these three ASCII characters an
       // ASCII-compatible charset yields 0x31 0x2E 0x30. The whole array is sent whatever the
       // offset.
       byte [] value = "1.0".getBytes();
       server.sendResponse(connection.getDevice(), requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    }

    @Override
    public void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) { }
}
