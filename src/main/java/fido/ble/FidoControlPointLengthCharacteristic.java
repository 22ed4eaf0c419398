/*
 * Read-only characteristic, encrypted when bonded, that reports the connection's control point
 * length as two bytes. Writes, subscriptions and descriptor setup beyond the user description are
 * no-ops.
 */
package fido.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import android.bluetooth.BluetoothGattServer;

import java.nio.ByteBuffer;
import java.util.UUID;

import app.bluetooth.gatt.ServerCharacteristic;
import app.injection.Logger;
import ble.peripheral.PeripheralConnection;
import gatt.GattUuids;

public class FidoControlPointLengthCharacteristic extends ServerCharacteristic
{
    public static final String TAG = FidoControlPointLengthCharacteristic.class.getSimpleName();
    protected static final UUID serviceUuid = GattUuids.FIDO_CONTROL_POINT_LENGTH;

    public FidoControlPointLengthCharacteristic(BluetoothGattServer server, boolean isBonded) {
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_READ, isBonded ? BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED : BluetoothGattCharacteristic.PERMISSION_READ, server);
    }

    @Override
    protected void initialize() {
        ServerDescriptor descUserDesc = createUserDescriptor(server, "FIDO Control Point Length");
        descriptors.add(descUserDesc);
    }

    @Override
    protected void onSubscribed(PeripheralConnection connection){ }

    @Override
    protected void onUnsubscribed(PeripheralConnection connection){  }

    @Override
    public void onReadRequest(PeripheralConnection connection, int requestId, int offset) {
        Logger.debug(TAG, String.format("Read request from '%s' characteristic.", "FIDO Control Point Length"));
        int size = connection.getControlPointLength();
        // ByteBuffer writes big-endian by default, so 512 becomes 0x02 0x00. Sizes above 65535
        // keep only their low 16 bits.
        byte [] value = ByteBuffer.allocate(2).putShort((short) size).array();
        // The whole two-byte value is sent with the request's offset echoed back; the value is not
        // sliced by offset.
        server.sendResponse(connection.getDevice(), requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    }

    @Override
    public void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) { }
}
