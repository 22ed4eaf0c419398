/*
 * Runs the BLE security key as a started, bound service whose lifetime frames the shared
 * BluetoothLeManager: onCreate injects, posts the foreground notification and starts the manager,
 * and onDestroy stops it in reverse. start() sends the start command, and clients that bind get
 * the instance through LocalBinder. getResult exposes the manager singleton as a BluetoothResult.
 */
package com.melrario.authenticator.bluetoothle.peripheral;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.bluetooth.peripheral.BluetoothLeManager;
import app.injection2.ComponentInjector;
import app.bluetooth.peripheral.ServiceNotifications;
import events.BluetoothResult;

/**
 * The foreground service that keeps the BLE security key running: it starts the GATT server and
 * advertising when created and stops them when destroyed. Activities bind to it for its state.
 */
public class BluetoothService extends Service {

    /**
     * The only action start(Context) sends; onStartCommand never reads the action, so any action
     * string starts the service the same way.
     */
    public static final String ACTION_START_BLE_SERVICE = "ACTION_START_BLE_SERVICE";

    private final IBinder binder = new LocalBinder();

    /**
     * Gives in-process clients the running service object directly; this works only for callers in
     * the same process.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    public static void start(Context context) {
        start(context, ACTION_START_BLE_SERVICE);
    }

    /**
     * Each call sends another start command, but the BLE manager is started in onCreate only, so
     * repeated calls while the service lives do not restart it.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction(action);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        // Injection runs first so injected members are set before the notification and BLE start
        // below use the service.
        ComponentInjector.injectService(this);
        super.onCreate();
        ServiceNotifications.startForegroundNotification(this);
        BluetoothLeManager.getInstance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system may recreate the service after killing it; that can pass a null
        // intent here, which is fine because the intent is ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // BLE is stopped before the foreground notification is removed, so the notification stays
        // up while the manager shuts down.
        BluetoothLeManager.getInstance().stop();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Returns the process-wide manager singleton, so its state is shared by all binders, not tied
     * to this service instance.
     */
    public BluetoothResult getResult() {
        return BluetoothLeManager.getInstance();
    }
}
