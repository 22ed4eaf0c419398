/*
 * Represents one central device connected to the peripheral's GATT server and routes traffic
 * between that device and the ServerService list it was built with. Incoming characteristic and
 * descriptor requests are cast to ServerCharacteristic or ServerDescriptor and handed back with
 * this connection. Outgoing fragments are reassembled by a FrameAssembler into packets, and each
 * packet is queued in an EventQueue as a CharacteristicEvent. When the queue reports success, the
 * event is matched to a service and characteristic by UUID and sent with notifyAsync; a timeout
 * reaches onError, which drains the queue. disconnect() nulls every field, so methods that use
 * them fail or return null afterward.
 */
package ble.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;

import com.melrario.authenticator.app.App;
import app.bluetooth.gatt.ServerCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import app.bluetooth.gatt.ServerService;
import app.injection.FidoFlavorChecks;
import app.injection.Logger;
import app.schedulers.Schedulers;
import app.util.SystemUtils;
import ble.packet.FrameAssembler;
import ble.packet.Packet;
import bluetooth.BaseDevice;
import bluetooth.ConnectionState;
import bluetooth.gatt.service.BaseGattService;
import com.melrario.authenticator.bluetoothle.peripheral.exception.BluetoothException;

import collections.CollectionUtils;
import repository.AuthenticatorFactory;
import lazy.Lazy;
import events.CharacteristicEvent;
import events.EventQueue;
import events.QueuedEvent;
import io.reactivex.rxjava3.core.Completable;

import java.util.List;
import java.util.UUID;

public class PeripheralConnection extends BaseDevice {

    private static final String LOG_TAG = "g";
    private Context context;
    private BluetoothDevice device;
    private BluetoothGattServer gattServer;
    /**
     * The two assemblers are sized to the current MTU. commandBuffer takes bytes from sendCommand
     * and fragmentBuffer reassembles fragments in onFragmentReceived; both are replaced whenever
     * the MTU changes.
     */
    private FrameAssembler commandBuffer;
    private FrameAssembler fragmentBuffer;
    private List<ServerService> services;

    /**
     * Each event's own timeout field sets how long the queue waits for it. Both result paths act
     * only on NOTIFY_CHARACTERISTIC events: success sends the notification, and failure reports a
     * timeout. Every other event type is ignored in both paths.
     */
    private EventQueue<QueuedEvent> eventQueue = new EventQueue<QueuedEvent>() {
        @Override
        protected int getTimeout(QueuedEvent event) {
            return event.timeout;
        }

        @Override
        protected void onFailure(QueuedEvent event) {
            switch (event.type) {
                case NOTIFY_CHARACTERISTIC:
                    // The cast assumes every NOTIFY_CHARACTERISTIC event is a CharacteristicEvent;
                    // any other class with that type would throw ClassCastException here.
                    PeripheralConnection.processTimeoutEvent(PeripheralConnection.this, (CharacteristicEvent) event);
                    return;
                default:
                    return;
            }
        }

        @Override
        protected void onSuccess(QueuedEvent event) {
            switch (event.type) {
                case NOTIFY_CHARACTERISTIC:
                    PeripheralConnection.processServiceEvent(PeripheralConnection.this, (CharacteristicEvent) event);
                    return;
                default:
                    return;
            }
        }
    };

    public PeripheralConnection(Context context, BluetoothDevice device, BluetoothGattServer gattServer,
                                List<ServerService> services) {
        // The base device is built from the device's address and name, so device must not be null.
        // Both buffers start at getMtu(), the base class's value before any onMtuChanged call.
        super(device.getAddress(), device.getName());
        this.context = context;
        this.device = device;
        this.gattServer = gattServer;
        this.services = services;
        this.commandBuffer = new FrameAssembler(getMtu());
        this.fragmentBuffer = new FrameAssembler(getMtu());
    }



    private static void applyToCharacteristic(CharacteristicEvent event, ServerCharacteristic characteristic) {
        characteristic.notifyAsync(event);
    }

    private static void dispatchCharacteristicEvent(CharacteristicEvent event, ServerService service) {
        // If the service has no characteristic with the event's UUID, the event is dropped without
        // any error.
        service.findCharacteristic(event.characteristicUuid).ifPresent(characteristic -> applyToCharacteristic(event, characteristic));
    }

    /**
     * Runs on the main scheduler from sendCommand, and its only step is the pairing check.
     */
    private void onBytesReceived(byte[] bytes) throws Throwable {
        checkAuthentication(bytes);
    }

    private void forwardPayload(UUID serviceUuid, UUID characteristicUuid, Packet packet) {
        enqueueNotification(this, serviceUuid, characteristicUuid, packet.toBytes());
    }

    private void forwardFragments(UUID serviceUuid, UUID characteristicUuid, List list) {
        // Each raw list element is cast to Packet and queued as its own notification, so one
        // reassembled bundle can become several queued events.
        CollectionUtils.forEach(list, packet -> forwardPayload(serviceUuid, characteristicUuid, (Packet) packet));
    }

    private void handleServiceEvent(CharacteristicEvent event) {
        // No connected check here: nothing sets the connected flag to true, and disconnect()
        // releases the event queue, so queued notifications end with the connection.
        findService(event.serviceUuid).ifPresent(service -> dispatchCharacteristicEvent(event, service));
    }

    /**
     * The cast assumes every characteristic on this server was created as a ServerCharacteristic,
     * and a plain BluetoothGattCharacteristic would throw ClassCastException. The descriptor
     * methods below rely on the same assumption for ServerDescriptor.
     */
    public void onCharacteristicRead(int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        ((ServerCharacteristic) characteristic).onReadRequest(this, requestId, offset);
    }

    public void onCharacteristicWrite(int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        ((ServerCharacteristic) characteristic).onWriteRequest(this, requestId, preparedWrite, responseNeeded, offset, value);
    }

    public void onDescriptorRead(int requestId, int offset, BluetoothGattDescriptor descriptor) {
        ((ServerDescriptor) descriptor).onReadRequest(this, requestId, offset);
    }

    public void onDescriptorWrite(int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        ((ServerDescriptor) descriptor).onWriteRequest(this, requestId, preparedWrite, responseNeeded, offset, value);
    }

    public void onExecuteWrite(int requestId, boolean execute) {
    }

    public void onMtuChanged(int mtu) {
        // The stored size is the negotiated MTU minus 5; for example, an MTU of 185 gives 180.
        // Both buffers are then rebuilt at that size, and the old ones are reset first.
        setMtu(mtu - 5);
        resizeBuffers(getMtu());
    }

    /**
     * Only the exception's message is logged. The whole event queue is then drained rather than
     * just the event that failed.
     */
    public void onError(Exception e) {
        Logger.error(LOG_TAG, e.getMessage());
        this.eventQueue.drain();
    }

    public void drainEvents() {
        this.eventQueue.drain();
    }

    /**
     * The pairing check is scheduled on the main scheduler and not awaited, so the return value
     * comes from commandBuffer.receive whether or not that check has run. A null array throws
     * NullPointerException before receive is reached.
     */
    public boolean sendCommand(byte[] bytes) throws BluetoothException {
        Completable.fromAction(() -> onBytesReceived(bytes))
                .subscribeOn(Schedulers.getMainScheduler())
                .subscribe();
        bytes.toString();
        return this.commandBuffer.receive(bytes);
    }

    /**
     * The reset after the try block runs on success and after a caught BluetoothException alike.
     * Any other exception type propagates and skips it.
     */
    public void onFragmentReceived(UUID serviceUuid, UUID characteristicUuid, byte fragmentType, byte[] fragmentData) {
        try {
            this.fragmentBuffer.splitBundle(fragmentType, fragmentData);
            Lazy.of(this.fragmentBuffer.getPackets())
                    .ifPresent(list -> forwardFragments(serviceUuid, characteristicUuid, list));
        } catch (BluetoothException e) {
            // The caught exception's own message is not passed on; onError receives this fixed
            // text and drains the queue.
            onError(new Exception("Bluetooth operation failed due to data fragmentation issue."));
        }
        this.fragmentBuffer.reset();
    }

    @Override
    public void disconnect() {
        // The link is cancelled and the state updated while gattServer and device are still set,
        // because releaseResources nulls both of them.
        this.gattServer.cancelConnection(this.device);
        setState(ConnectionState.STATE_DISCONNECTED);
        setConnected(false);
        releaseResources();
    }


    @Override
    public void onConnectionChanged(boolean isConnected, ServerService service) {
        // Pairing happens only when the connection is up, the service is a BaseGattService whose
        // serviceType passes the FIDO flavor check, and the authenticator is enabled. The cast
        // requires the stored context to be the App instance.
        if (isConnected && (service instanceof BaseGattService) && FidoFlavorChecks.instance.matchesFlavor(((BaseGattService) service).serviceType) &&
                AuthenticatorFactory.from((App) this.context).getAuthenticator().isEnabled()) {
            onAuthenticated();
        }
    }


    public void connect() {
        // The state becomes connected only when connect returns true; on false the state is left
        // unchanged.
        if (this.gattServer.connect(this.device, false)) {
            setState(ConnectionState.STATE_CONNECTED);
        }
    }


    public BluetoothDevice getDevice() {
        return this.device;
    }

    public BluetoothGattServer getGattServer() {
        return this.gattServer;
    }

    public FrameAssembler getCommandBuffer() {
        return this.commandBuffer;
    }

    /**
     * Returns the same assembler as getCommandBuffer, not fragmentBuffer.
     */
    public FrameAssembler getMessageBuffer() {
        return getCommandBuffer();
    }

    /**
     * After an onMtuChanged call this is the negotiated MTU minus 5.
     */
    public int getControlPointLength() {
        return getMtu();
    }


    /**
     * These static bridges let the anonymous event queue reach private instance methods of the
     * connection that owns it.
     */
    static void processServiceEvent(PeripheralConnection connection, CharacteristicEvent event) {
        connection.handleServiceEvent(event);
    }

    static void processTimeoutEvent(PeripheralConnection connection, CharacteristicEvent event) {
        connection.onTimeout(event);
    }

    /**
     * Buffers are reset and the queue released before the references are dropped. The null checks
     * skip any of these that are already gone.
     */
    private void releaseResources() {
        this.context = null;
        this.device = null;
        this.gattServer = null;
        this.services = null;
        if (this.commandBuffer != null) {
            this.commandBuffer.reset();
            this.commandBuffer = null;
        }
        if (this.fragmentBuffer != null) {
            this.fragmentBuffer.reset();
            this.fragmentBuffer = null;
        }
        if (this.eventQueue != null) {
            this.eventQueue.release();
            this.eventQueue = null;
        }
    }

    /**
     * The timed-out event itself is unused; only the fixed message reaches onError.
     */
    private void onTimeout(CharacteristicEvent event) {
        onError(new Exception("Bluetooth operation failed due to request is timed-out."));
    }

    private void onAuthenticated() {
        setPaired(true);
        SystemUtils.vibrate(this.context);
    }

    private void checkAuthentication(byte[] bytes) {
        // Pairing by data requires a connected, not yet paired device, a non-empty array whose
        // first byte is -125, and an enabled authenticator. The null and length checks come before
        // the index, so an empty array is skipped. For example, {-125, 0} pairs, while {} or {0}
        // does not.
        if (isConnected() && !isPaired() && bytes != null && bytes.length > 0 && bytes[0] == -125 && AuthenticatorFactory.from((App) this.context).getAuthenticator().isEnabled()) {
            onAuthenticated();
        }
    }

    private void resizeBuffers(int chunkSize) {
        this.commandBuffer.reset();
        this.commandBuffer = new FrameAssembler(chunkSize);
        this.fragmentBuffer.reset();
        this.fragmentBuffer = new FrameAssembler(chunkSize);
    }

    private static void enqueueNotification(PeripheralConnection connection, UUID serviceUuid, UUID characteristicUuid, byte[] bytes) {
        // Requires a connection that has not been disconnected, since disconnect nulls eventQueue
        // and this call would then throw.
        connection.eventQueue.enqueue(new CharacteristicEvent(connection, serviceUuid, characteristicUuid, bytes));
    }

    private Lazy<ServerService> findService(UUID serviceUuid) {
        // The result is consumed only through ifPresent in handleServiceEvent, so an unknown
        // service UUID simply drops the event.
        return Lazy.of(CollectionUtils.find(services, service -> hasUuid(serviceUuid, (ServerService) service)));
    }

    private static boolean hasUuid(UUID serviceUuid, ServerService service) {
        // A null serviceUuid never matches, because UUID.equals(null) is false; a service whose
        // getUuid() returns null would throw instead.
        return service.getUuid().equals(serviceUuid);
    }
}
