/*
 * Receives the platform's GATT server callbacks and forwards each one to a GattServerCallback
 * handler. Each public override calls its superclass method first. It then passes a lambda to
 * TaskScheduler's execute, so the handler is called from the scheduled task rather than directly
 * inside the platform callback. Each private dispatch method unpacks the same arguments into a
 * single handler call. Notification-sent and service-added events reach the handler only when
 * their status equals BluetoothGatt.GATT_SUCCESS, and any other status ends the event without a
 * handler call.
 */
package ble.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;

import scheduling.TaskScheduler;

/**
 * GattServerCallback dispatcher extends the BluetoothGattServerCallback
 * Overridden methods dispatched to the GattServerCallback
 */
public class GattServerCallbackDispatcher extends BluetoothGattServerCallback {

    /**
     * Receives every forwarded event. It is set once by the constructor and read only inside
     * scheduled tasks, so a null handler fails later, when the first task runs, not at
     * construction.
     */
    private GattServerCallback handler;

    public GattServerCallbackDispatcher(GattServerCallback handler) {
        this.handler = handler;
    }

    private void dispatchCharacteristicRead(BluetoothDevice device,
                                            int requestId,
                                            int offset,
                                            BluetoothGattCharacteristic characteristic) {
        handler.onCharacteristicReadRequest(device, requestId, offset, characteristic);
    }

    /**
     * The reponseNeeded parameter carries the platform's responseNeeded flag unchanged to the
     * handler.
     */
    private void dispatchCharacteristicWrite(BluetoothDevice device,
                                             int requestId,
                                             BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite,
                                             boolean reponseNeeded,
                                             int offset, byte[] value) {
        handler.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, reponseNeeded, offset, value);
    }

    private void dispatchConnectionStateChange(BluetoothDevice device,
                                               int status,
                                               int newState) {
        handler.onConnectionStateChange(device, status, newState);
    }

    private void dispatchDescriptorRead(BluetoothDevice device,
                                        int requestId,
                                        int offset,
                                        BluetoothGattDescriptor descriptor) {
        handler.onDescriptorReadRequest(device, requestId, offset, descriptor);

    }

    private void dispatchDescriptorWrite(BluetoothDevice device,
                                         int requestId,
                                         BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite,
                                         boolean reponseNeeded,
                                         int offset,
                                         byte[] value) {
        handler.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, reponseNeeded, offset, value);

    }

    private void dispatchExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        handler.onExecuteWrite(device, requestId, execute);
    }

    private void dispatchMtuChanged(BluetoothDevice device, int mtu) {
        handler.onMtuChanged(device, mtu);
    }

    /**
     * Parameters arrive in (status, device) order, the reverse of onNotificationSent, and the
     * handler receives only the device. On GATT_SUCCESS the call goes to onRssiRead; on any other
     * status nothing is forwarded.
     */
    private void dispatchNotificationSent(int status, BluetoothDevice device) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.onRssiRead(device);
        }
    }

    /**
     * A failed service add produces no handler call, and the status itself is never passed on.
     */
    private void dispatchServiceAdded(int status, BluetoothGattService service) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handler.onServiceAdded(service);
        }
    }

    private static void handlePhyRead(int status) {
    }

    private static void handlePhyUpdate(int status) {
    }

    /**
     * The handler call is not made here: it is wrapped in a lambda and handed to TaskScheduler's
     * execute, and every override below follows the same pattern.
     */
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        TaskScheduler.getInstance().execute(() -> dispatchCharacteristicRead(device, requestId, offset, characteristic));
    }

    /**
     * The lambda captures the value array reference itself, so a change to that array before the
     * task runs would be seen by the handler.
     */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        TaskScheduler.getInstance().execute(() -> dispatchCharacteristicWrite(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value));
    }

    /**
     * Connection changes go through the same scheduler as read and write requests, so their order
     * relative to those requests depends on how TaskScheduler orders its tasks.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
        TaskScheduler.getInstance().execute(() -> dispatchConnectionStateChange(device, status, newState));
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
        TaskScheduler.getInstance().execute(() -> dispatchDescriptorRead(device, requestId, offset, descriptor));
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        TaskScheduler.getInstance().execute(() -> dispatchDescriptorWrite(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value));
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        super.onExecuteWrite(device, requestId, execute);
        TaskScheduler.getInstance().execute(() -> dispatchExecuteWrite(device, requestId, execute));
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        super.onMtuChanged(device, mtu);
        TaskScheduler.getInstance().execute(() -> dispatchMtuChanged(device, mtu));
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        super.onNotificationSent(device, status);
        TaskScheduler.getInstance().execute(() -> dispatchNotificationSent(status, device));
    }

    /**
     * Only status is passed to the scheduled task; device, txPhy and rxPhy are not used after the
     * superclass call.
     */
    @Override
    public void onPhyRead(BluetoothDevice device, int txPhy, int rxPhy, int status) {
        super.onPhyRead(device, txPhy, rxPhy, status);
        TaskScheduler.getInstance().execute(() -> handlePhyRead(status));
    }

    @Override
    public void onPhyUpdate(BluetoothDevice device, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(device, txPhy, rxPhy, status);
        TaskScheduler.getInstance().execute(() -> handlePhyUpdate(status));
    }

    /**
     * Here status is the first platform argument, matching the (status, service) order of
     * dispatchServiceAdded.
     */
    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);
        TaskScheduler.getInstance().execute(() -> dispatchServiceAdded(status, service));
    }
}
