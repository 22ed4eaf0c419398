/*
 * Defines a GATT server service under the battery service UUID, and its initialize step adds one
 * battery level characteristic built on the same server.
 */
package bluetooth.service;

import android.bluetooth.BluetoothGattServer;

import java.util.UUID;

import app.bluetooth.gatt.ServerService;
import batteryservice.BatteryLevelService;
import gatt.GattUuids;

public class GattService extends ServerService {
    protected static final UUID serviceUuid = GattUuids.BATTERY_SERVICE;

    public GattService(BluetoothGattServer gattServer) {
        super(serviceUuid, 0, gattServer);
    }

    @Override
    protected void initialize() {
        // server is not declared here, so it comes from ServerService and is the GATT server
        // passed to the constructor.
        BatteryLevelService batteryLevelService = new BatteryLevelService(server);

        characteristics.add(batteryLevelService);
    }
}
