package injection;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;

import dagger.android.AndroidInjector;

/**
 * Injector for one BluetoothService; Factory builds one per service instance.
 */
public interface BluetoothServiceSubcomponent extends AndroidInjector<BluetoothService> {

    interface Factory extends AndroidInjector.Factory<BluetoothService> {
    }

}
