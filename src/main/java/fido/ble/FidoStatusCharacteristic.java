/*
 * Notify-only characteristic with zero permissions and a CCC descriptor added according to
 * bonding. When a client subscribes, it pushes a status frame with flags 0xC0 and payload 00 01
 * through the connection, except when the owning service's flavor is SOLO.
 */
package fido.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;

import java.util.UUID;

import app.bluetooth.gatt.ServerCharacteristic;
import ble.peripheral.PeripheralConnection;
import bluetooth.gatt.service.BaseGattService;
import gatt.GattUuids;
import model.FidoFlavor;

public class FidoStatusCharacteristic extends ServerCharacteristic
{
    protected static final UUID serviceUuid = GattUuids.FIDO_STATUS;

    /**
     * Neither field is ever reassigned, so every subscription receives the same frame.
     */
    private byte flags = ((byte)0xC0);
    private byte[] statusValue = new byte[]{0x00,0x01};

    public FidoStatusCharacteristic(BluetoothGattServer server, boolean isBonded) {
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0, server);
        addCccDescriptor(true,isBonded);
    }
    @Override
    protected void initialize() {}

    @Override
    public void onSubscribed(PeripheralConnection connection){
        // For the SOLO flavor, subscribing sends no initial frame.
        if((((BaseGattService)getService()).serviceType).equals(FidoFlavor.SOLO)){
            return;
        }
        connection.onFragmentReceived(getService().getUuid(), GattUuids.FIDO_STATUS, flags, statusValue);
    }

    @Override
    public void onConnectionChanged(PeripheralConnection connection, int status) {
        super.onConnectionChanged(connection, status);
    }

    @Override
    public void onUnsubscribed(PeripheralConnection connection){}

    @Override
    public void onReadRequest(PeripheralConnection connection, int requestId, int offset){}

    @Override
    public void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {}
}
