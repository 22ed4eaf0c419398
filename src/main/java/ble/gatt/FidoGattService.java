package ble.gatt;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import app.bluetooth.gatt.ServerService;
import uuids.GattUuids;
import characteristics.FidoControlPointCharacteristic;
import characteristics.FidoServiceRevisionCharacteristic;
import characteristics.FidoStatusCharacteristic;

/**
 * GATT service for FIDO, registered as a primary service under SERVICE_UUID. initialize() builds
 * its three characteristics from the same server.
 */
public class FidoGattService extends ServerService {
    protected static final UUID SERVICE_UUID = GattUuids.FIDO_SERVICE_UUID;

    public FidoGattService(BluetoothGattServer server) {
        super(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY, server);
    }

    @Override
    protected void initialize() {
        FidoControlPointCharacteristic fidoControlPointC = new FidoControlPointCharacteristic(this.server);
        FidoStatusCharacteristic fidoStatusC = new FidoStatusCharacteristic(this.server);
        FidoServiceRevisionCharacteristic fidoServiceRevisionC = new FidoServiceRevisionCharacteristic(this.server);

        // Characteristics are added in this order: control point, status, service revision.
        characteristics.add(fidoControlPointC);
        characteristics.add(fidoStatusC);
        characteristics.add(fidoServiceRevisionC);
    }
}
