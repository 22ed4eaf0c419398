package app.injection3;

import dagger.Module;

/**
 * Binds each activity, fragment and service that injects itself through dagger.android to its
 * subcomponent's factory, which App's DispatchingAndroidInjector looks up by class.
 */
@Module(subcomponents = {
        injection.BluetoothServiceSubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.bluetoothle.peripheral.BluetoothService.class) abstract dagger.android.AndroidInjector.Factory<?> bindBluetoothService(injection.BluetoothServiceSubcomponent.Factory f);
}
