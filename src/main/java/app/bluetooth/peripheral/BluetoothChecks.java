/*
 * Static probes of Bluetooth support that query the system service afresh on every call and cache
 * nothing. The adapter and enabled checks log when the manager or adapter is missing and then
 * return false. The advertising check returns false silently in those cases.
 */
package app.bluetooth.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import app.injection.Logger;

public class BluetoothChecks {

    public static final String TAG = "j";

    public static boolean isBluetoothEnabled(Context context) {

        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(
                        Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Logger.debug(TAG, "Unable to get BluetoothManager.");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.debug(TAG, "Unable to get BluetoothAdapter.");
            return false;
        }

        // Reached only when both manager and adapter exist, so a false result does not tell a
        // disabled adapter apart from a missing one.
        return bluetoothAdapter.isEnabled();
    }

    public static boolean isAdapterAvailable(Context context) {

        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(
                        Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            Logger.debug(TAG, "Unable to get BluetoothManager.");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Logger.debug(TAG, "Unable to get BluetoothAdapter.");
            return false;
        }

        // Only presence is tested, so a disabled adapter still gives true here.
        return true;
    }

    public static boolean hasBleFeature(Context context) {
        // Asks the package manager whether the device declares the Bluetooth LE feature; no
        // Bluetooth service lookup is involved.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isAdvertisingSupported(Context context) {

        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(
                        Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            return false;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return false;
        }

        // Either signal counts as support: the adapter reports multiple-advertisement support, or
        // it hands back a non-null advertiser.
        return adapter.isMultipleAdvertisementSupported() || adapter.getBluetoothLeAdvertiser() != null;

    }
}
