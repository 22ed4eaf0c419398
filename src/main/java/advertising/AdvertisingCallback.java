/*
 * Relays the outcome of a Bluetooth LE advertising start as app-wide broadcasts, using the
 * application context so the callback holds no context of its own.
 */
package advertising;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.melrario.authenticator.app.App;

import app.bluetooth.peripheral.AdvertiseBroadcasts;

/**
 * Broadcasts whether advertising started.
 */
public class AdvertisingCallback extends AdvertiseCallback {

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        AdvertiseBroadcasts.broadcastStartSuccess(App.getAppContext());
    }

    @Override
    public void onStartFailure(int errorCode) {
        // The platform's error code is forwarded unchanged.
        AdvertiseBroadcasts.broadcastStartFailure(App.getAppContext(), errorCode);
    }
}
