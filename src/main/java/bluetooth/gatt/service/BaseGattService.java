/*
 * Base for the flavour-specific FIDO GATT services. It passes the UUID, the platform service type
 * and the server to ServerService, and keeps the flavor and the encryption flag. initialize builds
 * the five FIDO characteristics on the same server with the same encryption flag and adds them to
 * the inherited characteristics list.
 */
package bluetooth.gatt.service;

import android.bluetooth.BluetoothGattServer;

import app.bluetooth.gatt.ServerService;

import ble.peripheral.PeripheralConnection;

import fido.ble.FidoControlPointCharacteristic;
import fido.ble.FidoControlPointLengthCharacteristic;
import fido.ble.FidoServiceRevisionBitfieldCharacteristic;
import fido.ble.FidoServiceRevisionCharacteristic;
import fido.ble.FidoStatusCharacteristic;

import java.util.UUID;

import model.FidoFlavor;

public abstract class BaseGattService extends ServerService {

    /**
     * Handed unchanged to every characteristic that initialize creates.
     */
    public final boolean encrypted;
    public final FidoFlavor serviceType;

    public BaseGattService(UUID serviceUuid, int serviceType, BluetoothGattServer server,
                           FidoFlavor serviceTypeToken, boolean encrypted) {
        super(serviceUuid, serviceType, server);
        this.serviceType = serviceTypeToken;
        this.encrypted = encrypted;
    }

    /**
     * Characteristics are appended in a fixed order: control point, status, control point length,
     * revision bitfield, then revision.
     */
    @Override
    protected void initialize() {
        FidoControlPointCharacteristic mControlPointCharacteristic = new FidoControlPointCharacteristic(this.server,
                encrypted);
        FidoStatusCharacteristic mStatusCharacteristic = new FidoStatusCharacteristic(this.server, encrypted);
        FidoControlPointLengthCharacteristic mControlPointLengthCharacteristic = new FidoControlPointLengthCharacteristic(this.server,
                encrypted);
        FidoServiceRevisionBitfieldCharacteristic mServiceRevisionBitfieldCharacteristic = new FidoServiceRevisionBitfieldCharacteristic(this.server,
                encrypted);
        FidoServiceRevisionCharacteristic mServiceRevisionCharacteristic = new FidoServiceRevisionCharacteristic(
                this.server,
                encrypted);
        characteristics.add(mControlPointCharacteristic);
        characteristics.add(mStatusCharacteristic);
        characteristics.add(mControlPointLengthCharacteristic);
        characteristics.add(mServiceRevisionBitfieldCharacteristic);
        characteristics.add(mServiceRevisionCharacteristic);
    }

    /**
     * Adds nothing of its own and defers to ServerService.
     */
    @Override
    public void onConnectionChanged(PeripheralConnection connection, int newState) {
        super.onConnectionChanged(connection, newState);
    }
}
