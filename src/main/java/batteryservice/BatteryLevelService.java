/*
 * Serves the device's battery charge as a GATT characteristic that clients can read and subscribe
 * to. Each read request samples the latest battery-changed broadcast, turns level and scale into a
 * percentage and answers with that number encoded as a float. The write, subscribe and unsubscribe
 * callbacks do nothing.
 */
package batteryservice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.melrario.authenticator.app.App;

import java.nio.ByteBuffer;
import java.util.UUID;

import app.injection.Logger;
import app.bluetooth.gatt.ServerCharacteristic;
import ble.peripheral.PeripheralConnection;
import gatt.GattUuids;

public class BatteryLevelService extends ServerCharacteristic {

    public static final String TAG = BatteryLevelService.class.getSimpleName();

    protected static final UUID serviceUuid = GattUuids.BATTERY_LEVEL_UUID;

    public BatteryLevelService(BluetoothGattServer server) {

        // Read and notify properties are paired with read permission only; the CCC descriptor
        // added next is what lets clients turn on notifications.
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ, server);

        addCccDescriptor(true, false);
    }

    private float batteryPercent() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery-changed action returns the most
        // recent broadcast without leaving a receiver registered.
        Intent batteryStatus = App.getAppContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Multiplying by 100 before the float division keeps the fraction, e.g. level 45 with
        // scale 50 gives 4500 / 50 = 90.0.
        return (float) (level * 100) / scale;
    }


    @Override
    public void onReadRequest(PeripheralConnection device, int requestId, int offset) {
        Logger.debug(TAG, String.format("Read request from '%s' characteristic.",  "Battery Level"));

        // ByteBuffer is big-endian by default, so the response is the four bytes of the float,
        // most significant byte first.
        byte[] level = ByteBuffer.allocate(Float.BYTES).putFloat(batteryPercent()).array();

        server.sendResponse(device.getDevice(), requestId, BluetoothGatt.GATT_SUCCESS, offset, level);
    }

    @Override
    public void onWriteRequest(PeripheralConnection device, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {

    }
    @Override
    protected void initialize() {
        descriptors.add(createUserDescriptor(server, "Battery Level"));
    }

    @Override
    public void onSubscribed(PeripheralConnection device) {

    }

    @Override
    public void onUnsubscribed(PeripheralConnection device) {

    }

}
