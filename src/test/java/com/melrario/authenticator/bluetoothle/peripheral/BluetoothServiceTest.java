/*
 * Drives BluetoothService under Robolectric to check two things: creating it opens a GATT server
 * on the BleAdvertisingServer singleton, and the boot broadcast starts it. setUp makes the single
 * scheduler run inline and, through the shadows, reports an enabled LE adapter. That lets the
 * first test play the Bluetooth stack by calling the server's own callback by hand: it confirms
 * each added service, connects a device, subscribes to FIDO Status, reads Control Point Length and
 * finally destroys the service. tearDown resets RxJavaPlugins so the inline scheduler does not
 * leak into later tests.
 */
package com.melrario.authenticator.bluetoothle.peripheral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.bluetooth.gatt.ServerCharacteristic;
import ble.peripheral.BleAdvertisingServer;
import ble.peripheral.PeripheralConnection;
import bluetooth.gatt.service.SymphonyGattService;
import gatt.GattUuids;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    private Application app;
    /**
     * Adapter taken from the BluetoothManager in setUp; the first test asks it for the remote
     * device that connects.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // TaskScheduler (and so every GATT callback) runs inline.
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = ApplicationProvider.getApplicationContext();
        // The shadows report LE support, an enabled adapter and multiple advertisement, so the
        // service finds a device able to host a GATT server and advertise.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void serviceRunsTheFidoGattServerForAClient() {
        ServiceController<BluetoothService> controller = Robolectric.buildService(BluetoothService.class).create();

        // The server is read by reflection from the singleton's gattServer field because the test
        // needs the very instance the service opened; its shadow then hands back the callback the
        // service registered.
        BluetoothGattServer server = ReflectionHelpers.getField(BleAdvertisingServer.getInstance(), "gattServer");
        ShadowBluetoothGattServer shadowServer = shadowOf(server);
        BluetoothGattServerCallback callback = shadowServer.getGattServerCallback();

        // Services are added one at a time: each report of an added service adds the next.
        BluetoothGattService battery = server.getService(GattUuids.BATTERY_SERVICE);
        assertNotNull(battery);
        // Confirming the battery service with GATT_SUCCESS is what makes the FIDO service appear
        // on the server for the next lookup.
        callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, battery);
        BluetoothGattService fido = server.getService(GattUuids.FIDO_SERVICE_UUID);
        assertNotNull(fido);
        callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, fido);
        // The flavor's service comes last under its own UUID (Symphony; Solo is not flagged).
        BluetoothGattService symphony = server.getService(GattUuids.SYMPHONY_UUID);
        assertTrue(symphony instanceof SymphonyGattService);
        callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, symphony);
        // Three confirmations leave exactly three services: battery, FIDO and the flavor's.
        assertEquals(3, server.getServices().size());
        assertNull(server.getService(GattUuids.SOLO_UUID));

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A successful connect registers the device as a client, so the server's device list then
        // holds exactly one PeripheralConnection.
        callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        List<?> clients = BleAdvertisingServer.getInstance().getDevices();
        assertEquals(1, clients.size());
        PeripheralConnection client = (PeripheralConnection) clients.get(0);

        // Subscribing to FIDO Status queues the status frame C0 | 0002 | 00 01 on it.
        ServerCharacteristic status = (ServerCharacteristic) fido.getCharacteristic(GattUuids.FIDO_STATUS);
        BluetoothGattDescriptor cccd = status.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
        // Request id 1 with responseNeeded true and offset 0 writes the enable-notification value
        // into the status characteristic's client configuration descriptor.
        callback.onDescriptorWriteRequest(device, 1, cccd, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertTrue(status.isSubscribed(client));
        assertArrayEquals(new byte[]{(byte) 0xC0, 0x00, 0x02, 0x00, 0x01}, status.getValue());

        // The Control Point Length read answers the connection's MTU, big-endian.
        shadowServer.clearResponses();
        callback.onCharacteristicReadRequest(device, 2, 0, fido.getCharacteristic(GattUuids.FIDO_CONTROL_POINT_LENGTH));
        // The bytes 0x02 0x00 read big-endian give 512.
        assertArrayEquals(new byte[]{0x02, 0x00}, shadowServer.getResponses().get(0));

        // Destroying the service must close the GATT server it opened.
        controller.destroy();
        assertTrue(shadowServer.isClosed());
    }

    @Test
    public void bootBroadcastStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast is delivered through the main looper, so idling it runs the receiver
        // before the started-service queue is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        // The receiver must start BluetoothService explicitly by component and with its start
        // action.
        assertEquals(BluetoothService.ACTION_START_BLE_SERVICE, started.getAction());
    }
}
