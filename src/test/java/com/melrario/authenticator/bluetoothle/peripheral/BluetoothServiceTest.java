package com.melrario.authenticator.bluetoothle.peripheral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import gatt.GattUuids;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The BLE security key from the host's doors: the boot broadcast and BluetoothService. The GATT
 * stack waits for the FIDO client to come into the build (out-of-build.txt); until then these
 * cases are skipped, so they name its classes by name.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private static final String SERVICE = "com.melrario.authenticator.bluetoothle.peripheral.BluetoothService";
    private static final String SERVER = "ble.peripheral.BleAdvertisingServer";

    private Application app;

    @Before
    public void setUp() {
        assumeTrue("the GATT stack is not in the build yet", inBuild(SERVICE));
        app = ApplicationProvider.getApplicationContext();
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void bootBroadcastStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(SERVICE, started.getComponent().getClassName());
        assertEquals("ACTION_START_BLE_SERVICE", started.getAction());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serviceOpensTheGattServerAndServesAClient() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        Robolectric.buildService((Class<? extends Service>) Class.forName(SERVICE)).create();

        Object peripheral = ReflectionHelpers.callStaticMethod(Class.forName(SERVER), "getInstance");
        BluetoothGattServer server = ReflectionHelpers.getField(peripheral, "gattServer");
        ShadowBluetoothGattServer shadowServer = shadowOf(server);
        BluetoothGattServerCallback callback = shadowServer.getGattServerCallback();

        // Services are added one at a time: battery first, the next one once the last is reported.
        assertEquals(GattUuids.BATTERY_SERVICE, server.getServices().get(0).getUuid());
        callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, server.getService(GattUuids.BATTERY_SERVICE));
        BluetoothGattService fido = server.getService(GattUuids.FIDO_SERVICE_UUID);
        assertNotNull(fido);
        callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, fido);

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // Subscribing on the status characteristic answers the write and queues the status C0 00 01.
        BluetoothGattDescriptor cccd = fido.getCharacteristic(GattUuids.FIDO_STATUS)
                .getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
        callback.onDescriptorWriteRequest(device, 1, cccd, false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertArrayEquals(new byte[]{(byte) 0xC0, 0x00, 0x02, 0x00, 0x01},
                fido.getCharacteristic(GattUuids.FIDO_STATUS).getValue());

        shadowServer.clearResponses();
        callback.onCharacteristicReadRequest(device, 2, 0,
                fido.getCharacteristic(GattUuids.FIDO_CONTROL_POINT_LENGTH));
        assertArrayEquals(new byte[]{0x02, 0x00}, shadowServer.getResponses().get(0));
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
