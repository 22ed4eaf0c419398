package com.melrario.authenticator.securityKeyDataUpdater;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash screen on each start to bring the phone's security-key data up to date.
 * The tree holds no server call or store for that data, so the service stops at once.
 */
public class SecurityKeyDataUpdaterService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
