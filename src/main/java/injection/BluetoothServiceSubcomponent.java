/*
 * Dagger subcomponent that injects members into BluetoothService; its Factory creates the injector
 * for a given service instance.
 */
package injection;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BluetoothServiceSubcomponent extends AndroidInjector<BluetoothService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BluetoothService> {
    }

}
