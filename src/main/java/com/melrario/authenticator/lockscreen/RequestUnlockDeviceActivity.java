package com.melrario.authenticator.lockscreen;

import android.app.Activity;
import android.os.Bundle;

import badge.DeviceScreenUtils;

/**
 * Asks the system to dismiss the keyguard, then finishes; UserConsentService waits for the unlock.
 */
public class RequestUnlockDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        DeviceScreenUtils.dismissKeyguard(this);
        finish();
    }
}
