/*
 * Read/write characteristic that answers every read with one fixed byte parsed from the hex string
 * "20". Writes are logged and nothing else. Permissions switch to their encrypted forms when the
 * device is bonded.
 */
package fido.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import android.bluetooth.BluetoothGattServer;

import java.util.UUID;

import app.bluetooth.gatt.ServerCharacteristic;
import app.injection.Logger;
import app.util.HexUtils;
import ble.peripheral.PeripheralConnection;
import gatt.GattUuids;

public class FidoServiceRevisionBitfieldCharacteristic extends ServerCharacteristic
{
    public static final String TAG = FidoServiceRevisionBitfieldCharacteristic.class.getSimpleName();
    protected static final UUID serviceUuid = GattUuids.FIDO_SERVICE_REVISION_BITFIELD;

    public FidoServiceRevisionBitfieldCharacteristic(BluetoothGattServer server, boolean isBonded) {
        // Properties and permissions are bitwise ORs, so bonded devices need encryption for both
        // reading and writing.
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, isBonded ? BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED | BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED : BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE, server);
    }

    @Override
    protected void initialize() {
        ServerDescriptor descUserDesc = createUserDescriptor(server, "FIDO Service Revision Bitfield");
        descriptors.add(descUserDesc);
    }

    @Override
    protected void onSubscribed(PeripheralConnection connection){}

    @Override
    protected void onUnsubscribed(PeripheralConnection connection){}

    @Override
    public void onReadRequest(PeripheralConnection connection, int requestId, int offset) {
            Logger.debug(TAG, String.format("Read request from '%s' characteristic.", "FIDO Service Revision Bitfield"));
            // The same value is returned on every read, whatever the offset, because writes never
            // change it.
            byte [] value = HexUtils.hexToBytes("20");
            server.sendResponse(connection.getDevice(), requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    }

    @Override
    public void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // The written value is only logged and not kept, so later reads still return the fixed
        // byte.
        Logger.debug(TAG, String.format("Write request on '%s' characteristic: Value = %s", "FIDO Service Revision Bitfield", HexUtils.bytesToHex(value)));
    }
}
