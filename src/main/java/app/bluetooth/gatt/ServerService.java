/*
 * Base GATT service that owns a list of ServerCharacteristic objects and an active flag. The
 * constructor calls the subclass's initialize() to fill the list, adds each listed characteristic
 * to the service, then clears the active flag. Connection changes fan out to every characteristic
 * and from each to its descriptors. release() releases and empties the list before dropping the
 * server.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lazy.Lazy;

import ble.peripheral.PeripheralConnection;

public abstract class ServerService extends BluetoothGattService {
    protected BluetoothGattServer server;
    protected List<ServerCharacteristic> characteristics;
    private boolean active;

    public ServerService(UUID uuid, int serviceType, BluetoothGattServer bluetoothGattServer) {
        super(uuid, serviceType);
        this.server = bluetoothGattServer;
        this.characteristics = new ArrayList();
        this.initialize();
        this.observeCharacteristics();
        // This is set after initialize(), so any setActive call made there is overwritten and a
        // new service starts inactive.
        this.active = false;
    }

    protected abstract void initialize();

    private void observeCharacteristics() {
        Lazy.of(this.characteristics).ifPresent((List<ServerCharacteristic> list)->this.attachCharacteristics(list));
    }

    private void attachCharacteristic(ServerCharacteristic serverCharacteristic){
        addCharacteristic(serverCharacteristic);
    }
    private void attachCharacteristics(List<ServerCharacteristic> characteristics){
        CollectionUtils.forEach(characteristics, (serverCharacteristic)->this.attachCharacteristic(serverCharacteristic));
    }

    private static boolean matchesUuid(UUID uuid, ServerCharacteristic serverCharacteristic){
        return serverCharacteristic.getUuid().equals(uuid);
    }

    private static void notifyCharacteristic(PeripheralConnection peripheralConnection, int i, ServerCharacteristic serverCharacteristic) {
       serverCharacteristic.onConnectionChanged(peripheralConnection, i);
    }

    private static void notifyCharacteristics(PeripheralConnection peripheralConnection, int n, List<ServerCharacteristic> characteristics) {
        CollectionUtils.forEach(characteristics, (serverCharacteristic)->notifyCharacteristic(peripheralConnection, n, serverCharacteristic));
    }

    private static void releaseCharacteristic(ServerCharacteristic serverCharacteristic){
        serverCharacteristic.release();
    }

    /**
     * Each characteristic is released before the list is cleared, so later lookups and connection
     * changes see an empty list.
     */
    private static void releaseCharacteristics(List<ServerCharacteristic> characteristics){
        CollectionUtils.forEach(characteristics, (serverCharacteristic)-> releaseCharacteristic(serverCharacteristic));
        characteristics.clear();
    }

    public void release() {
        Lazy.of(this.characteristics).ifPresent((List<ServerCharacteristic> list)->releaseCharacteristics(list));
        this.server = null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    /**
     * Returns the first characteristic whose UUID equals the given one, wrapped in Lazy; with
     * duplicate UUIDs only the earliest in the list is found.
     */
    public Lazy<ServerCharacteristic> findCharacteristic(UUID uuid) {
        return
                Lazy.of(CollectionUtils.findFirst(this.characteristics,(serverCharacteristic)-> matchesUuid(uuid, serverCharacteristic)));
    }


    public boolean isActive() {
        return this.active;
    }


    /**
     * Length is passed through unchanged as the state that each characteristic compares against
     * STATE_DISCONNECTED.
     */
    public void onConnectionChanged(PeripheralConnection peripheralConnection, int Length) {
        Lazy.of(this.characteristics).ifPresent((List<ServerCharacteristic> list)->notifyCharacteristics(peripheralConnection, Length, list));
    }
}
