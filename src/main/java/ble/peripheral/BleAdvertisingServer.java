/*
 * Runs this device as a Bluetooth LE peripheral. It advertises a service-data entry plus
 * flavour-dependent service UUIDs, and it hosts a GATT server whose request callbacks it routes to
 * per-device PeripheralConnection objects. setupServer needs openServer first, because it only
 * logs an error while gattServer is null. Services are registered one at a time, with each
 * onServiceAdded callback adding the next. Connection changes add or remove clients in the
 * inherited devices list, notify every ServerService and the listener, and switch the power mode
 * between ADVERTISING and CONNECTED. The shared instance comes from getInstance.
 */
package ble.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import bluetooth.BaseDevice;
import bluetooth.BleStatusCode;
import bluetooth.BluetoothHost;
import bluetooth.ConnectionState;
import bluetooth.PowerMode;

import bluetooth.service.GattService;

import ble.gatt.FidoGattService;

import bluetooth.gatt.service.SoloGattService;
import bluetooth.gatt.service.SymphonyGattService;

import app.bluetooth.gatt.ServerService;

import app.injection.FeatureFlags;
import app.injection.Logger;

import collections.CollectionUtils;

import gatt.GattUuids;

import listener.StateSource;

import lazy.Lazy;

import advertising.AdvertisingCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE peripheral: advertises this device and runs the GATT server that clients connect to.
 */
public class BleAdvertisingServer extends BluetoothHost implements GattServerCallback {

    /** Tag for log messages */
    public static final String TAG;

    /** Singleton mechanism */
    private static volatile BleAdvertisingServer instance;

    private Context context;

    /**
     * Obtained by initAdvertiser on every startAdvertising call; stopAdvertising uses whichever
     * advertiser was obtained last.
     */
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    /**
     * Android identifies the advertisement to stop by this callback object, so stopAdvertising
     * must pass the same instance startAdvertising created.
     */
    private AdvertiseCallback advertiseCallback;

    /**
     * Set only by openServer and cleared by releaseResources. setupServer, addServiceToServer and
     * the request handlers that send responses all call it.
     */
    private BluetoothGattServer gattServer;
    /**
     * Kept in registration order. setupServer fills it, and addServiceToServer walks it to find
     * the first service not yet active.
     */
    private ArrayList<ServerService> services = new ArrayList<>();

    private BluetoothManager bluetoothManager = null;
    /**
     * Set only through setBluetoothAdapter and read by initAdvertiser.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    static {
        TAG = "e0";
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BleAdvertisingServer() {
        super(null, null);
    }

    /**
     * Called from startAdvertising after initAdvertiser; the result is stored in advertiseData
     * rather than returned.
     */
    private void buildAdvertiseData() {
        FeatureFlags flags = FeatureFlags.instance;

        // Add Solo-specific UUID
        ParcelUuid soloUuid = null;
        if (flags.isSymphonyFlavor(SoloGattService.SERVICE_TYPE)) {
            soloUuid = new ParcelUuid(SoloGattService.SERVICE_UUID);
        }

        // Add Symphony-specific UUID
        ParcelUuid symphonyUuid = null;
        if (flags.isSymphonyFlavor(SymphonyGattService.SERVICE_TYPE)) {
            symphonyUuid = new ParcelUuid(SymphonyGattService.SERVICE_UUID);
        }

        // Create the AdvertiseData for the server
        var advertisingUuid = new ParcelUuid(GattUuids.ADVERTISING_UUID);
        // A one-byte payload attached to GattUuids.ADVERTISING_UUID. The device name and TX power
        // are left out, so the packet carries only this service data and the UUIDs chosen above.
        var serviceData = new byte[] {0x1};
        var builder = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addServiceData(advertisingUuid, serviceData);

        // The Solo and Symphony UUIDs use the same FeatureFlags checks as setupServer, so a UUID
        // is advertised exactly when its service is hosted.
        if (soloUuid != null) {
            builder.addServiceUuid(soloUuid);
        }

        if (symphonyUuid != null) {
            builder.addServiceUuid(symphonyUuid);
        }

        advertiseData = builder.build();
    }


    private void buildAdvertiseSettings() {
        // Low-latency, high-power and connectable settings. A timeout of 0 keeps advertising until
        // stopAdvertising is called.
        var builder = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(true)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        this.advertiseSettings = builder.build();
    }

    private boolean isDeviceConnected(final BluetoothDevice device) {
        return isAddressConnected(device.getAddress());
    }

    private boolean isAddressConnected(final String address) {
        // Matches with BaseDevice.nameMatcher, while getClientByAddress compares the address with
        // each client's getName(); the handlers below call both.
        return CollectionUtils.containsMatch(this.devices, address, BaseDevice.nameMatcher);
    }

    /**
     * Initialize the BluetoothLeAdvertiser, falling back to the default adapter's advertiser
     * when the given adapter returns none.
     */
    private void initAdvertiser() {
        if (bluetoothAdapter != null) {
            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

            if (advertiser == null) {
                advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
            }
        } else {
            logError(new Exception("Unable to get advertiser - BluetoothAdapter is null."));
        }
    }

    private Lazy<PeripheralConnection> getClient(BluetoothDevice device) {
        return getClientByAddress(device.getAddress());
    }

    private Lazy<PeripheralConnection> getClientByAddress(final String address) {
        // Returns the first client whose getName() equals the address, cast to
        // PeripheralConnection and wrapped in Lazy for the present-or-else handling in the
        // callbacks.
        return Lazy.of((PeripheralConnection) CollectionUtils.findMatch(
                devices,
                client -> hasAddress(address, client)));
    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronised first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static BleAdvertisingServer getInstance() {
        if (instance == null) {
            synchronized (BleAdvertisingServer.class) {
                if (instance == null)
                    instance = new BleAdvertisingServer();
            }
        }
        return instance;
    }

    private static boolean hasAddress(String address, BaseDevice client) {
        // A client matches only when its getName() equals the address exactly, using
        // case-sensitive String.equals.
        return client.getName().equals(address);
    }

    private static void notifyCharacteristicRead(int requestId, int offset, BluetoothGattCharacteristic characteristic, PeripheralConnection client) {
        client.onCharacteristicRead(requestId, offset, characteristic);
    }

    private static void logMissingClientForCharacteristicRead() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void notifyCharacteristicWrite(int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value, PeripheralConnection client) {
        client.onCharacteristicWrite(requestId, characteristic, preparedWrite, responseNeeded, offset, value);
    }

    private static void logMissingClientForCharacteristicWrite() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void connectService(PeripheralConnection client, ServerService service) {
        service.onConnectionChanged(client, BluetoothProfile.STATE_CONNECTED);
    }

    private static void connectServices(PeripheralConnection client, ArrayList<ServerService> services) {
        CollectionUtils.forEach(services, service -> connectService(client, service));
    }

    private static void notifyDescriptorRead(int requestId, int offset, BluetoothGattDescriptor descriptor, PeripheralConnection client) {
        client.onDescriptorRead(requestId, offset, descriptor);
    }

    private static void logMissingClientForDescriptorRead() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void notifyDescriptorWrite(int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value, PeripheralConnection client) {
        client.onDescriptorWrite(requestId, descriptor, preparedWrite, responseNeeded, offset, value);
    }

    private static void logMissingClientForDescriptorWrite() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void closeService(ServerService service) {
        service.release();
    }

    /**
     * Releases every service, then empties the list so later connect and disconnect passes find no
     * services.
     */
    private static void closeServices(ArrayList<ServerService> list) {
        CollectionUtils.forEach(list, BleAdvertisingServer::closeService);
        list.clear();
    }

    private static void disconnectService(PeripheralConnection client, ServerService service) {
        service.onConnectionChanged(client, BluetoothProfile.STATE_DISCONNECTED);
    }

    private static void disconnectServices(PeripheralConnection client, ArrayList<ServerService> list) {
        CollectionUtils.forEach(list, service -> disconnectService(client, service));
    }

    private static void notifyConnectionUpdated(int requestId, boolean commit, PeripheralConnection client) {
        client.onExecuteWrite(requestId, commit);
    }

    private static void logMissingClientForConnectionUpdate() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void notifyMtuChanged(int mtu, PeripheralConnection client) {
        client.onMtuChanged(mtu);
    }

    private static void logMissingClientForMtuChange() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void notifyRssiRead(PeripheralConnection client) {
        client.drainEvents();
    }

    private static void logMissingClientForRssiRead() {
        Logger.warn(TAG, "The client doesn't exist in list of connected ones.");
    }

    private static void disconnectClient(BaseDevice client) {
        client.disconnect();
    }

    /**
     * Disconnects each client, then clears the list so the next connection starts from an empty
     * list.
     */
    private static void disconnectAll(List<BaseDevice> list) {
        CollectionUtils.forEach(list, BleAdvertisingServer::disconnectClient);
        list.clear();
    }

    /**
     * Runs on the CONNECTED event. The devices list is created on first use, and an address that
     * is already connected is ignored, so a repeated CONNECTED event does not create a second
     * connection.
     */
    private void addClient(BluetoothDevice device) {
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }

        try {
            if (!isDeviceConnected(device)) {
                // The client receives the shared services list and gattServer. It is connected
                // before it is added to devices, and the services are told about it after that.
                PeripheralConnection client = new PeripheralConnection(context, device, gattServer, services);
                client.connect();
                devices.add(client);
                Lazy.of(services).ifPresent(services -> connectServices(client, services));

                // The listener is read once into a local, so the null check and the call use the
                // same reference.
                final StateSource listener = this.listener;
                if (listener != null) {
                    listener.onDevicesChanged(this.devices);
                }

                // Any new client sets the mode to CONNECTED; removeClient sets ADVERTISING again
                // only when the list becomes empty.
                setMode(PowerMode.CONNECTED);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so none reach the framework callback that called in, and
            // any steps that already ran stay in effect.
            logError(e);
        }
    }

    private void removeClient(BluetoothDevice device) {
        try {
            if (isDeviceConnected(device)) {
                // get() is reached only after isDeviceConnected found the address.
                PeripheralConnection client = getClient(device).get();
                client.disconnect();
                this.devices.remove(client);
                Lazy.of(services).ifPresent(services -> disconnectServices(client, services));

                final StateSource listener = this.listener;
                if (listener != null) {
                    listener.onDevicesChanged(this.devices);
                }

                if (this.devices.size() == 0) {
                    setMode(PowerMode.ADVERTISING);
                }
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e) {
        // Only the message is logged; the stack trace is not kept.
        Logger.error(TAG, e.getMessage());
    }

    private void addServiceToServer(BluetoothGattService service) {
        // Called for each service reported as added. That service is marked active, then the first
        // inactive service in list order is added, and the next callback repeats this. Example
        // with base, FIDO and Solo: setupServer adds base; the first callback adds FIDO, the
        // second adds Solo, and the third finds nothing inactive. If the reported service is not a
        // ServerService, the cast fails, the exception is logged and no further service is added.
        try {
            ((ServerService) service).setActive(true);

            // add the next service that has not been added yet
            for (ServerService gattService : services) {
                if (!gattService.isActive()) {
                    gattServer.addService(gattService);
                    return;
                }
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    // Chained Builder pattern
    public BleAdvertisingServer setBluetoothManager(BluetoothManager value) {
        bluetoothManager = value;
        return this;
    }

    public BleAdvertisingServer setContext(Context value) {
        context = value;
        return this;
    }

    /**
     * Initialize the GATT services and add them to server
     */
    public void setupServer() {
        // Without this check the service constructors and addService would run against a null
        // server.
        if (gattServer != null) {
            // Create the various GATT services. The base service comes first in the list; only it is
            // added here, the others follow one by one as each addition is reported.
            var baseService = new GattService(gattServer);
            var fidoService = new FidoGattService(gattServer);

            FeatureFlags flags = FeatureFlags.instance;

            SoloGattService soloService = null;
            if (flags.isSymphonyFlavor(SoloGattService.SERVICE_TYPE)) {
                soloService = new SoloGattService(gattServer);
            }

            SymphonyGattService symphonyService = null;
            if (flags.isSymphonyFlavor(SymphonyGattService.SERVICE_TYPE)) {
                symphonyService = new SymphonyGattService(gattServer);
            }

            // Clearing keeps the same list object that was passed to earlier PeripheralConnection
            // constructors, instead of replacing it.
            if (services != null) {
                services.clear();
            } else {
                services = new ArrayList<>();
            }
            services.add(baseService);
            services.add(fidoService);

            if (soloService != null) {
                services.add(soloService);
            }

            if (symphonyService != null) {
                services.add(symphonyService);
            }

            // The base and FIDO services are always added above, so index 0 exists.
            gattServer.addService(services.get(0));
        } else {
            logError(new Exception("Unable to setup server - BluetoothGattServer is null."));
        }
    }

    /**
     * Start Bluetooth advertisement. Takes care of the following:
     * - Initialization of BluetoothLeAdvertiser
     * - Building the advertise settings and data
     * - Creating the advertiseCallback and starting the advertising
     */
    public void startAdvertising() {
        // 1) Initialize the Bluetooth LE Advertiser. It may be null, so check it.
        initAdvertiser();
        if (advertiser != null) {
            // 2) Build the advertise settings
            buildAdvertiseSettings();

            // 3) Build the advertise data, including the GATT service UUIDs
            buildAdvertiseData();

            // 4) Callback for the advertising result
            advertiseCallback = new AdvertisingCallback();

            // 5) Start advertising
            advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);

            // 6) Set the mode...
            setMode(PowerMode.ADVERTISING);
        } else {
            logError(new Exception("Unable to start advertising - BluetoothAdvertiser is null."));
            // With no advertiser the mode drops to IDLE, and advertiseSettings, advertiseData and
            // advertiseCallback keep their earlier values.
            setMode(PowerMode.IDLE);
        }
    }

    /**
     * Stops the Bluetooth advertising
     */
    public void stopAdvertising() {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        } else {
            logError(new Exception("Unable to stop advertising - BluetoothAdvertiser is null."));
        }
    }

    /**
     * Stops GATT server
     */
    public void stopServer() {
        // Disconnect any clients
        Lazy.of(devices).ifPresent(BleAdvertisingServer::disconnectAll);

        // Close the GATT server itself. If no server has been opened, the gattServer
        // field is null and calling .close() fails.
        try {
            gattServer.close();
        } catch (NullPointerException npe) {
            // The mode becomes SLEEP afterwards whether or not close succeeded; clients were
            // already disconnected and the devices list cleared before the close.
            logError(new Exception("Unable to stop server - BluetoothGattServer is null."));
        }

        // Set the mode...
        setMode(PowerMode.SLEEP);
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        // A nonzero offset, which asks to read a value past its start, is rejected here with
        // GATT_INVALID_OFFSET. A request at offset 0 goes to the client together with its request
        // id.
        if (offset != 0) {
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
        } else {
            getClient(device).ifPresentOrElse(client -> notifyDescriptorRead(requestId, offset, descriptor, client),
                    BleAdvertisingServer::logMissingClientForDescriptorRead);
        }
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        // Execute-write, MTU and RSSI events from an unknown device are dropped here before the
        // lookup. Their missing-client warnings fire only when isDeviceConnected and getClient
        // disagree.
        if (!isDeviceConnected(device)) {
            return;
        }
        getClient(device).ifPresentOrElse(client -> notifyConnectionUpdated(requestId, execute, client),
                BleAdvertisingServer::logMissingClientForConnectionUpdate);
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // The response is sent here, before the client sees the write: GATT_SUCCESS for offset 0
        // and GATT_INVALID_OFFSET otherwise, both with no value. Nothing is sent when
        // responseNeeded is false, and the write is forwarded to the client whatever the status.
        if (responseNeeded) {
            int status = BluetoothGatt.GATT_SUCCESS;
            if (offset != 0) {
                status = BluetoothGatt.GATT_INVALID_OFFSET;
                this.gattServer.sendResponse(device, requestId, status, offset, null);
            } else {
                this.gattServer.sendResponse(device, requestId, status, offset, null);
            }
        }

        getClient(device).ifPresentOrElse(client -> notifyCharacteristicWrite(requestId, characteristic, preparedWrite, responseNeeded, offset, value, client),
                BleAdvertisingServer::logMissingClientForCharacteristicWrite);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // The status is decoded only for the log line; the switch below depends on newState alone.
        var statusCode = BleStatusCode.fromCode(status);
        var formatStr = "Connection state changed: \n\tDevice:    %s, \n\tReason:    %s (0x%02X), \n\tState:     %s";
        Logger.debug(TAG, String.format(formatStr, device.getAddress(), statusCode, status, ConnectionState.fromCode(newState).toString()));

        // Only CONNECTED and DISCONNECTED change state; other states are just logged.
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                addClient(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                removeClient(device);
                break;
        }
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Same offset rule as descriptor reads.
        if (offset != 0) {
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
        } else {
            getClient(device).ifPresentOrElse(client -> notifyCharacteristicRead(requestId, offset, characteristic, client),
                    BleAdvertisingServer::logMissingClientForCharacteristicRead);
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        if (!isDeviceConnected(device)) {
            return;
        }
        getClient(device).ifPresentOrElse(client -> notifyMtuChanged(mtu, client),
                BleAdvertisingServer::logMissingClientForMtuChange);
    }

    @Override
    public void onRssiRead(BluetoothDevice device) {
        if (!isDeviceConnected(device)) {
            return;
        }
        getClient(device).ifPresentOrElse(BleAdvertisingServer::notifyRssiRead,
                BleAdvertisingServer::logMissingClientForRssiRead);
    }

    @Override
    public void onServiceAdded(BluetoothGattService service) {
        // Advances the one-at-a-time registration chain started by setupServer.
        addServiceToServer(service);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Same response handling as characteristic writes: the response is sent before forwarding,
        // and the request is forwarded whatever the status.
        if (responseNeeded) {
            int status = BluetoothGatt.GATT_SUCCESS;
            if (offset != 0) {
                status = BluetoothGatt.GATT_INVALID_OFFSET;
                this.gattServer.sendResponse(device, requestId, status, offset, null);
            } else {
                this.gattServer.sendResponse(device, requestId, status, offset, null);
            }
        }
        getClient(device).ifPresentOrElse(client -> notifyDescriptorWrite(requestId, descriptor, preparedWrite, responseNeeded, offset, value, client),
                BleAdvertisingServer::logMissingClientForDescriptorWrite);
    }

    public void releaseResources() {
        // Releases and clears the services and drops the stored references, but neither
        // disconnects clients nor closes the server, so stopServer belongs before this. Afterwards
        // the setters, openServer and setupServer must run again before serving.
        Lazy.of(services).ifPresent(BleAdvertisingServer::closeServices);

        context = null;
        bluetoothManager = null;
        bluetoothAdapter = null;
        listener = null;

        advertiseSettings = null;
        advertiseData= null;
        advertiseCallback = null;
        gattServer = null;
    }

    /**
     * Open a GATT server so other devices can connect to this device, as well as get read/write requests
     *
     * @return true for success, false for failure
     */
    public boolean openServer() {
        final BluetoothManager manager = bluetoothManager;
        if (manager != null) {
            // Framework callbacks go to a GattServerCallbackDispatcher built around this object.
            // The method returns false when no manager is set or openGattServer returns null.
            gattServer = manager.openGattServer(context, new GattServerCallbackDispatcher(this));
            return gattServer != null;
        }
        logError(new Exception("Unable to open server - BluetoothManager is null."));
        return false;
    }

    public BleAdvertisingServer setBluetoothAdapter(BluetoothAdapter value) {
        bluetoothAdapter = value;
        // Both getAddress and getName are called on the value, so a null adapter is stored and
        // then throws NullPointerException.
        setName(bluetoothAdapter.getAddress());
        setAddress(bluetoothAdapter.getName());
        return this;
    }

    public BleAdvertisingServer setListener(StateSource value) {
        listener = value;
        return this;
    }
}
