/*
 * Primary GATT service for the SOLO flavor under its own UUID. Its encryption flag is whatever
 * FidoFlavorChecks.instance.isSolo returns for SOLO.
 */
package bluetooth.gatt.service;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import app.injection.FidoFlavorChecks;

import java.util.UUID;

import gatt.GattUuids;

import model.FidoFlavor;

public class SoloGattService extends BaseGattService {

    public static final UUID SERVICE_UUID = GattUuids.SOLO_UUID;
    public static final FidoFlavor SERVICE_TYPE = FidoFlavor.SOLO;

    public SoloGattService(BluetoothGattServer server) {
        super(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY, server, SERVICE_TYPE,
                FidoFlavorChecks.instance.isSolo(SERVICE_TYPE));
    }
}
