package ble.gatt;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import app.injection.FidoFlavorChecks;
import bluetooth.gatt.service.BaseGattService;
import gatt.GattUuids;
import model.FidoFlavor;

/**
 * GATT service for FIDO, registered as a primary service under SERVICE_UUID, with the FIDO
 * characteristics of BaseGattService (its characteristics cast their service to BaseGattService).
 */
public class FidoGattService extends BaseGattService {
    protected static final UUID SERVICE_UUID = GattUuids.FIDO_SERVICE_UUID;
    public static final FidoFlavor SERVICE_TYPE = FidoFlavor.SYMPHONY;

    public FidoGattService(BluetoothGattServer server) {
        super(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY, server, SERVICE_TYPE,
                FidoFlavorChecks.instance.isSolo(SERVICE_TYPE));
    }
}
