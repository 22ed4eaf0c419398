/*
 * Tracks, per connected device, the last client-configuration value written to this descriptor,
 * and turns writes of the standard enable and disable notification values into subscribe or
 * unsubscribe calls on the owning characteristic. Reads, writes and disconnects all share the
 * valuesByDevice map: a write stores the value, a read returns it, and a disconnect drops it. As a
 * result, a device that reconnects gets a failed read until it writes again. release empties and
 * drops the map, so it must be the last call made on an instance.
 */
package bluetooth.gatt;

import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothProfile;

import gatt.GattUuids;
import app.bluetooth.gatt.ServerCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import app.bluetooth.gatt.ServerService;
import ble.peripheral.PeripheralConnection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A descriptor that keeps the last value written to it for each connected
 * device. Writing the notification values to it subscribes or unsubscribes the
 * device from the characteristic. Reading it returns the stored value for the
 * device or fails if none is stored.
 */
public class NotificationCharacteristic extends ServerDescriptor {

    protected static final UUID serviceUuid = GattUuids.CLIENT_CONFIG_DESCRIPTOR_UUID;

    private Map<PeripheralConnection, byte[]> valuesByDevice = new HashMap<>();

    public NotificationCharacteristic(final BluetoothGattServer server, final boolean indications) {
        // When indications is true, both read and write need an encrypted link; otherwise plain
        // read and write permissions are used.
        super(serviceUuid, indications ?
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED | BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED
                : BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE, server);
    }

    private void disableNotifications(final PeripheralConnection device) {
        ((ServerCharacteristic) getCharacteristic()).unsubscribe(device);
        device.onConnectionChanged(false, (ServerService) (getCharacteristic().getService()));
    }

    private void enableNotifications(final PeripheralConnection device) {
        ((ServerCharacteristic) getCharacteristic()).subscribe(device);
        // Subscription comes first, then the connection is told of the change with true and the
        // owning service; the casts require the parent to be a ServerCharacteristic inside a
        // ServerService.
        device.onConnectionChanged(true, (ServerService) (getCharacteristic().getService()));
    }

    private void enableIndications(final PeripheralConnection device) {
        // nothing to do
    }

    @Override
    public void onConnectionChanged(PeripheralConnection device, int state) {
        // The superclass handler runs first; on disconnect the stored value is dropped, so it is
        // never returned to a later connection of that device.
        super.onConnectionChanged(device, state);
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            this.removeValue(device);
        }
    }

    @Override
    public void release() {
        if (valuesByDevice != null) {
            valuesByDevice.clear();
            valuesByDevice = null;
        }

        super.release();
    }

    @Override
    public void onReadRequest(PeripheralConnection device, int requestId, int offset) {
        byte[] responseValue = getStoredValue(device);
        if (responseValue != null) {
            server.sendResponse(device.getDevice(), requestId, 0, 0, responseValue);
        } else {
            server.sendResponse(device.getDevice(), requestId, 0x101, 0, null);
        }
    }

    @Override
    public void onWriteRequest(PeripheralConnection device, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value){
        byte[] previousValue = getStoredValue(device);
        // A repeat of the stored value returns early without storing or calling subscribe again;
        // for example, writing the enable value twice subscribes only once.
        if(Arrays.equals(value, previousValue)){
            return;
        }

        // Any value is stored, even one matching none of the three constants below, in which case
        // the subscription is left as it was.
        storeValue(device, value);

        if(Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)){
            enableNotifications(device);
        } else if(Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)){
            disableNotifications(device);
        } else if(Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)){
            enableIndications(device);
        }
    }

    public byte[] getStoredValue(PeripheralConnection device) {
        return valuesByDevice.get(device);
    }

    public void storeValue(PeripheralConnection device, byte[] value) {
        valuesByDevice.put(device, value);
    }

    public void removeValue(PeripheralConnection device) {
        valuesByDevice.remove(device);
    }
}
