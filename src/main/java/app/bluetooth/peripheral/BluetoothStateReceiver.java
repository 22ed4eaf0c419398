/*
 * Listens for adapter state-change broadcasts and forwards them to a BluetoothController. Turning
 * off leads to stop and fully on leads to start, and each runs on the TaskScheduler rather than
 * inside onReceive. STATE_OFF and STATE_TURNING_ON are only logged.
 */
package app.bluetooth.peripheral;

import broadcast.BroadcastScope;
import broadcast.ScopedBroadcastReceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import app.injection.Logger;

import java.util.ArrayList;
import java.util.List;

import scheduling.TaskScheduler;

public class BluetoothStateReceiver extends ScopedBroadcastReceiver {

    private static final String TAG = BluetoothStateReceiver.class.getSimpleName();

    /**
     * In the code shown, this is the BluetoothLeManager that constructs this receiver.
     */
    private final BluetoothController listener;

    public BluetoothStateReceiver(Context context, BroadcastScope scope, BluetoothController listener) {
        super(context, scope);
        this.listener = listener;
    }

    private void handleBluetoothOff() {
        listener.stop();
    }

    private void handleBluetoothOn() {
        listener.start();
    }

    @Override
    public List<String> getActions() {
        // Only the adapter state-change action is listened for.
        List<String> actions = new ArrayList<>();
        actions.add(BluetoothAdapter.ACTION_STATE_CHANGED);
        return actions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields BluetoothAdapter.ERROR, which matches no case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Logger.debug(TAG, "BluetoothAdapter.STATE_OFF");
                    break;
                // Stop is requested at STATE_TURNING_OFF rather than STATE_OFF, so the teardown is
                // queued before the adapter is fully down.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger.debug(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                    TaskScheduler.getInstance()
                            .execute(this::handleBluetoothOff);
                    break;
                // Start waits for STATE_ON, because the availability checks behind start require
                // the adapter to be enabled.
                case BluetoothAdapter.STATE_ON:
                    Logger.debug(TAG, "BluetoothAdapter.STATE_ON");
                    TaskScheduler.getInstance()
                            .execute(this::handleBluetoothOn);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger.debug(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                    break;
            }
        }
    }
}
