/*
 * Opens the app's launcher activity when the service notification's broadcast arrives.
 */
package com.melrario.authenticator.bluetoothle.peripheral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a tap on BluetoothService's notification and opens the app.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is null when the package has no launcher activity, in which case the tap does
        // nothing.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Required because the activity is started from a receiver context, not from an
            // activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
