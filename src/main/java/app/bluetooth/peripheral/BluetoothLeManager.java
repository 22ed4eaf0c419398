/*
 * Keeps one process-wide controller that checks device support, opens and runs an advertising
 * server, and publishes its status to observers. Start and stop requests go to the TaskScheduler.
 * There, startBluetoothLe opens the server, sets it up and starts advertising, while
 * applyConfiguration stops advertising, stops the server and releases its resources. A
 * BluetoothStateReceiver registered at construction turns adapter broadcasts into those same
 * requests. State, name, address, power mode and device-list updates all mutate one BluetoothEvent
 * held in a BehaviorSubject and re-emit it, so a late subscriber gets the latest snapshot.
 */
package app.bluetooth.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import ble.peripheral.BleAdvertisingServer;

import bluetooth.BaseDevice;
import bluetooth.BluetoothState;
import bluetooth.PowerMode;

import broadcast.BroadcastScope;

import com.melrario.authenticator.app.App;

import app.injection.Logger;

import java.util.Collections;
import java.util.List;

import events.BluetoothEvent;
import events.BluetoothResult;
import listener.StateSource;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import lazy.Lazy;

import scheduling.TaskScheduler;

import io.reactivex.rxjava3.core.Observable;

public class BluetoothLeManager
        implements BluetoothController, StateSource, BluetoothResult {

    public static final String TAG = "e";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile BluetoothLeManager instance;

    private Context context = App.getAppContext();

    private BluetoothState state;

    private BehaviorSubject<BluetoothEvent> stateSubject;
    /**
     * Field initializers run in declaration order, so context is already set when this receiver is
     * built from it.
     */
    private BluetoothStateReceiver receiver = new BluetoothStateReceiver(context, BroadcastScope.GLOBAL, this);

    /**
     * Empty until startBluetoothLe runs; while uninitialized, the getters below fall back to
     * defaults.
     */
    private Lazy<BleAdvertisingServer> peripheral;

    private BluetoothLeManager() {
        receiver.register();
        // Must be assigned before setState, because publishing the first event reads name,
        // address, devices and power mode through this field.
        this.peripheral = Lazy.empty();
        setState(BluetoothState.BLUETOOTH_UNKNOWN);
    }

    private void scheduleStart() {
        TaskScheduler.getInstance()
                .execute(this::startBluetoothLe);
    }

    private void scheduleStop() {
        TaskScheduler.getInstance()
                .execute(this::applyConfiguration);
    }

    /**
     * Tests from the most basic requirement to the most specific and records the first failure as
     * the state. For example, with an adapter and the BLE feature present but Bluetooth disabled,
     * the state becomes BLUETOOTH_OFF and the method returns false. Only when all four checks pass
     * is the state BLUETOOTH_ON.
     */
    private boolean checkBluetoothAvailable() {

        if (BluetoothChecks.isAdapterAvailable(context)) {
            if (BluetoothChecks.hasBleFeature(context)) {
                if (BluetoothChecks.isBluetoothEnabled(context)) {
                    if (BluetoothChecks.isAdvertisingSupported(context)) {
                        setState(BluetoothState.BLUETOOTH_ON);
                        return true;
                    } else {
                        setState(BluetoothState.BLUETOOTH_PERIPHERAL_NOT_SUPPORTED);
                    }
                } else {
                    setState(BluetoothState.BLUETOOTH_OFF);
                }
            } else {
                setState(BluetoothState.BLUETOOTH_LE_FEATURE_NOT_AVAILABLE);
            }
        } else {
            setState(BluetoothState.BLUETOOTH_HARDWARE_NOT_AVAILABLE);
        }
        return false;
    }

    /**
     * Logs but still returns null; startBluetoothLe calls this only after checkBluetoothAvailable
     * has found a manager and an adapter.
     */
    private BluetoothAdapter requireAdapter(BluetoothManager bluetoothManager) {

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            Logger.debug(TAG, "Unable to get BluetoothAdapter.");
        }
        return adapter;
    }

    private BluetoothManager requireBluetoothManager() {

        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Logger.debug(TAG, "Unable to get BluetoothManager.");
        }
        return bluetoothManager;
    }

    /**
     * The second null check inside the lock stops two threads from each constructing an instance,
     * which would register the state receiver twice.
     */
    public static BluetoothLeManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothLeManager.class) {
                if (instance == null) {
                    instance = new BluetoothLeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the subject when none exists or the old one has completed, and seeds it with an
     * event built from the current getters. This is why getValue in the callers below has a value
     * to mutate.
     */
    private void ensureStateSubject() {
        if (stateSubject == null || stateSubject.hasComplete()) {
            stateSubject = BehaviorSubject.create();
            stateSubject.onNext(new BluetoothEvent(
                    getState(),
                    getLocalName(),
                    getLocalAddress(),
                    getPowerMode(),
                    getDevices()
            ));
        }
    }

    private void startBluetoothLe() {

        Logger.debug(TAG, "Start Bluetooth LE");

        if (checkBluetoothAvailable()) {

            BluetoothManager bluetoothManager = requireBluetoothManager();
            BluetoothAdapter bluetoothAdapter = requireAdapter(bluetoothManager);

            // The server comes from its own singleton. It is given this manager as its listener,
            // so its callbacks arrive at the overridden update methods below.
            peripheral = Lazy.of(BleAdvertisingServer.getInstance()
                    .setContext(context)
                    .setBluetoothManager(bluetoothManager)
                    .setBluetoothAdapter(bluetoothAdapter)
                    .setListener(this));

            boolean opened = peripheral
                    .get()
                    .openServer();

            // Setup and advertising happen only after a successful open; a failed open is reported
            // as BLUETOOTH_PERIPHERAL_NOT_SUPPORTED.
            if (opened) {
                peripheral
                        .get()
                        .setupServer();

                peripheral
                        .get()
                        .startAdvertising();
            } else {
                setState(BluetoothState.BLUETOOTH_PERIPHERAL_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Tears down in reverse order of startup: advertising first, then the server, then its
     * resources.
     */
    private static void configurePeripheral(BleAdvertisingServer peripheral) {
        peripheral.stopAdvertising();
        peripheral.stopServer();
        peripheral.releaseResources();
    }

    private void applyConfiguration() {
        // Does nothing if the server was never created, so a stop before any start only changes
        // the published state.
        peripheral.ifInitialized(BluetoothLeManager::configurePeripheral);
    }

    /**
     * Synchronized with the publishing methods, so the stored state and the emitted event change
     * as one step.
     */
    private synchronized void setState(BluetoothState state) {
        this.state = state;
        publishState(state);
    }

    @Override
    public void start() {
        scheduleStart();
    }

    @Override
    public synchronized void updateDevices(List<BaseDevice> devices) {
        ensureStateSubject();
        BluetoothEvent event = stateSubject.getValue();
        event.setDevices(devices);
        stateSubject.onNext(event);
    }

    @Override
    public synchronized void setDeviceName(String name) {
        ensureStateSubject();
        BluetoothEvent event = stateSubject.getValue();
        event.setName(name);
        stateSubject.onNext(event);
    }

    @Override
    public Observable<BluetoothEvent> observeState() {
        // Returns the subject itself. It is created during construction through setState, and a
        // completed subject is replaced only on the next update.
        return stateSubject;
    }

    @Override
    public synchronized void setPowerMode(PowerMode mode) {
        ensureStateSubject();
        BluetoothEvent event = stateSubject.getValue();
        event.setMode(mode);
        stateSubject.onNext(event);
    }

    @Override
    public synchronized void setAdvertisedName(String name) {
        ensureStateSubject();
        BluetoothEvent event = stateSubject.getValue();
        event.setAddress(name);
        stateSubject.onNext(event);
    }

    @Override
    public void stop() {
        // The new state is published at once, while the teardown runs later on the scheduler.
        setState(BluetoothState.BLUETOOTH_OFF);
        scheduleStop();
    }

    @Override
    public void restart() {
        // Teardown is submitted before startup, so if the scheduler runs tasks in order, the old
        // server is released before a new one is opened.
        scheduleStop();
        scheduleStart();
    }

    public String getLocalName() {
        // Reports UNKNOWN until the server exists; getLocalAddress does the same.
        return peripheral.isInitialized() ? peripheral.get().getName() : "UNKNOWN";
    }

    public String getLocalAddress() {
        return peripheral.isInitialized() ? peripheral.get().getAddress() : "UNKNOWN";
    }

    public BluetoothState getState() {
        return state;
    }

    public List<BaseDevice> getDevices() {
        return peripheral.isInitialized() ? peripheral.get().getDevices() : Collections.emptyList();
    }

    public PowerMode getPowerMode() {
        // Reports SLEEP while no server exists.
        return peripheral.isInitialized() ? peripheral.get().getMode() : PowerMode.SLEEP;
    }

    /**
     * This is also the path setState takes; it emits the given state without changing the stored
     * field.
     */
    public synchronized void publishState(BluetoothState state) {
        ensureStateSubject();
        BluetoothEvent event = stateSubject.getValue();
        event.setState(state);
        stateSubject.onNext(event);
    }
}
