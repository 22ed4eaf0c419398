/*
 * Base GATT characteristic for the server side that tracks its own descriptors and subscribed
 * connections. The constructor calls the subclass's initialize() to fill the descriptor list, then
 * adds each listed descriptor to the characteristic. subscribe and unsubscribe call the subclass
 * hooks only on a real change, while a disconnect reported to onConnectionChanged drops the
 * connection without a hook. notifyAsync hands sendNotification to TaskScheduler, and release()
 * empties everything.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothProfile;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lazy.Lazy;

import ble.peripheral.PeripheralConnection;

import bluetooth.gatt.NotificationCharacteristic;
import bluetooth.gatt.StringCharacteristic;

import events.CharacteristicEvent;

import scheduling.TaskScheduler;

public abstract class ServerCharacteristic
        extends BluetoothGattCharacteristic {
    protected BluetoothGattServer server;
    /**
     * Filled by the subclass in initialize(); release() releases and empties it.
     */
    protected List<ServerDescriptor> descriptors;
    protected List<PeripheralConnection> subscribers;

    /**
     * initialize() runs before the subclass constructor body and field initialisers, so subclass
     * fields are still unassigned there; server and both lists are already set.
     */
    public ServerCharacteristic(UUID uuid, int properties, int permissions, BluetoothGattServer server) {
        super(uuid, properties, permissions);
        this.server = server;
        this.descriptors = new ArrayList();
        this.subscribers = new ArrayList();
        this.initialize();
        this.observeDescriptors();
    }

    private void observeDescriptors() {
        Lazy.of(this.descriptors).ifPresent((List<ServerDescriptor> list)->this.addDescriptors(list));
    }


    protected static NotificationCharacteristic createCccDescriptor(BluetoothGattServer server, byte[] value, boolean writeable) {
        NotificationCharacteristic cccDescriptor = new NotificationCharacteristic(server, writeable);
        cccDescriptor.setValue(value);
        return cccDescriptor;
    }

    protected static StringCharacteristic createUserDescriptor(BluetoothGattServer server, String text) {
        StringCharacteristic userDescriptor = new StringCharacteristic(server);
        userDescriptor.setText(text);
        return userDescriptor;
    }


    private void addDescriptor2(ServerDescriptor serverDescriptor){
        addDescriptor(serverDescriptor);
    }


    private void addDescriptors(List<ServerDescriptor> descriptors) {
        CollectionUtils.forEach(descriptors, (serverDescriptor -> addDescriptor2(serverDescriptor)));
    }

    /**
     * The value is set before the subscription check, so it changes even when no notification goes
     * out. Passing false to notifyCharacteristicChanged asks for a notification rather than an
     * indication. Any failure goes to the connection's onError instead of propagating.
     */
    private void sendNotification(CharacteristicEvent characteristicEvent){

        setValue(characteristicEvent.value);
        try {
            // The notification is sent only to a subscribed connection.
            if (!isSubscribed(characteristicEvent.connection)) { return; }
            characteristicEvent.connection.getGattServer().notifyCharacteristicChanged(characteristicEvent.connection.getDevice(), this, false);
        }catch (Exception err) {
            PeripheralConnection peripheralConnection = characteristicEvent.connection;
            peripheralConnection.onError(err);
        }
    }

    private static void disposeDescriptor(ServerDescriptor serverDescriptor){
        serverDescriptor.release();
    }

    /**
     * Releases every descriptor, then empties the list so that later connection changes reach none
     * of them.
     */
    private static void disposeDescriptors(List<ServerDescriptor> descriptors){
        CollectionUtils.forEach(descriptors, (serverDescriptor)->disposeDescriptor(serverDescriptor));
        descriptors.clear();
    }


    /**
     * Drops the server reference, releases and clears the descriptors, and forgets all subscribers
     * without calling onUnsubscribed.
     */
    public void release() {
        this.server = null;
        Lazy.of(this.descriptors).ifPresent((List<ServerDescriptor> list)->disposeDescriptors(list));
        if (this.subscribers != null) {
            this.subscribers.clear();
        }
    }

    /**
     * onUnsubscribed is called only when the connection was actually subscribed.
     */
    public void unsubscribe(PeripheralConnection peripheralConnection) {
        if (this.isSubscribed(peripheralConnection)) {
            this.subscribers.remove(peripheralConnection);
            this.onUnsubscribed(peripheralConnection);
        }
    }

    /**
     * Duplicates are ignored: the connection is added and onSubscribed is called only when
     * contains() finds it absent.
     */
    public void subscribe(PeripheralConnection peripheralConnection) {
        if (!this.isSubscribed(peripheralConnection)) {
            this.subscribers.add(peripheralConnection);
            this.onSubscribed(peripheralConnection);
        }
    }

    protected abstract void initialize();

    protected abstract void onSubscribed(PeripheralConnection connection);

    protected abstract void onUnsubscribed(PeripheralConnection connection);

    /**
     * enabled picks the standard enable or disable notification bytes as the initial value. The
     * descriptor goes straight to addDescriptor and is not placed in descriptors.
     */
    protected void addCccDescriptor(boolean enabled, boolean writeable) {
        this.addDescriptor(ServerCharacteristic.createCccDescriptor(this.server, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, writeable));
    }

    /**
     * Membership uses List.contains, so it follows PeripheralConnection.equals.
     */
    public boolean isSubscribed(PeripheralConnection peripheralConnection) {
        return this.subscribers.contains(peripheralConnection);
    }

    /**
     * Returns at once: the value update and send run later through TaskScheduler, and errors go to
     * the connection, not to the caller.
     */
    public void notifyAsync(CharacteristicEvent characteristicEvent) {
        TaskScheduler.getInstance().execute((Runnable)((Runnable)(()->this.sendNotification(characteristicEvent))));
    }


    /**
     * Every descriptor sees the change first. Then, if Length equals
     * BluetoothProfile.STATE_DISCONNECTED, the connection leaves subscribers without an
     * onUnsubscribed call; other states leave subscriptions unchanged.
     */
    public void onConnectionChanged(PeripheralConnection peripheralConnection, int Length) {
        if (this.descriptors != null) {
            for (ServerDescriptor serverDescriptor : this.descriptors) {
                serverDescriptor.onConnectionChanged(peripheralConnection, Length);
            }
        }
        if (Length == BluetoothProfile.STATE_DISCONNECTED) {
            if (subscribers.contains(peripheralConnection)) {
                subscribers.remove(peripheralConnection);
            }
        }
    }

    public abstract void onReadRequest(PeripheralConnection connection, int requestId, int offset);

    public abstract void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value);
}
