package com.melrario.authenticator.bluetoothle.peripheral;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The second service that ServiceNotifications starts beside BluetoothService on Android 7 and
 * older; it does nothing and stops itself.
 */
public class DummyBluetoothService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
