/*
 * Broadcast receiver that, once the device finishes booting, starts BluetoothService with the
 * start-service action, but only if BLE settings are enabled and the service is not already
 * running.
 */
package com.melrario.authenticator.bluetoothle.peripheral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import settings.BleSettings;

import app.util.SystemUtils;

public final class StartBluetoothServiceOnBootReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A null intent throws here, before the try, so it is not swallowed below.
        Intrinsics.checkNotNull(intent);
        if (Intrinsics.areEqual("android.intent.action.BOOT_COMPLETED", intent.getAction())) {
            try {
                if (BleSettings.INSTANCE.isEnabled() && !SystemUtils.isServiceRunning(context, BluetoothService.class)) {
                    BluetoothService.start(context, "ACTION_START_BLE_SERVICE");
                }
            } catch (Exception e) {
                // Any failure in the settings check, service lookup or start is printed and
                // dropped, so the receiver never fails the broadcast.
                e.printStackTrace();
            }
        }
    }
}
