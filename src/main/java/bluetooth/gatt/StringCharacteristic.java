/*
 * Serves a single text value as a descriptor: setText keeps the string and also sets the
 * descriptor's value to its UTF-8 bytes, read requests answer from the string starting at the
 * requested offset, and write requests are ignored.
 */
package bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;

import gatt.GattUuids;
import app.bluetooth.gatt.ServerDescriptor;
import ble.peripheral.PeripheralConnection;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class StringCharacteristic extends ServerDescriptor
{
    protected static final UUID serviceUuid = GattUuids.TEXT_DESCRIPTOR_UUID;

    private String text;

    public StringCharacteristic(BluetoothGattServer server)
    {
        super(serviceUuid, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE, server);
    }

    @Override
    public void release()
    {
        if (text != null)
        {
            text = null;
        }

        super.release();
    }

    @Override
    public void onWriteRequest(PeripheralConnection device, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
    {
        // nothing to do here
    }

    @Override
    public void onReadRequest(PeripheralConnection device, int requestId, int offset)
    {
        if (getText() == null || getText().isEmpty())
        {
            server.sendResponse(device.getDevice(), requestId, BluetoothGatt.GATT_FAILURE, 0, null);
        }
        else
        {
            byte[] value = getText().getBytes();
            // The response holds only the bytes from offset on; for example, text abc with offset
            // 1 sends bc, an offset equal to the length sends an empty array, and copyOfRange
            // throws IllegalArgumentException for a larger one.
            byte[] trimmedValue = Arrays.copyOfRange(value, offset, value.length);
            server.sendResponse(device.getDevice(), requestId, BluetoothGatt.GATT_SUCCESS, 0, trimmedValue);
        }
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
        // text must be non-null, since getBytes is called on it here.
        setValue(text.getBytes(StandardCharsets.UTF_8));
    }
}
