package app.injection3;

import dagger.Binds;
import dagger.Module;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds each activity, fragment and service that injects itself through dagger.android to its
 * subcomponent's factory, which App's DispatchingAndroidInjector looks up by class.
 */
@Module(subcomponents = {
        injection.AllCredentialsFragmentSubcomponent.class,
        injection.GroupedCredentialsFragmentSubcomponent.class,
        injection.CredentialsFragmentSubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment.class) abstract dagger.android.AndroidInjector.Factory<?> bindAllCredentialsFragment(injection.AllCredentialsFragmentSubcomponent.Factory f);
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.GroupedCredentialsFragment.class) abstract dagger.android.AndroidInjector.Factory<?> bindGroupedCredentialsFragment(injection.GroupedCredentialsFragmentSubcomponent.Factory f);
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.CredentialsFragment.class) abstract dagger.android.AndroidInjector.Factory<?> bindCredentialsFragment(injection.CredentialsFragmentSubcomponent.Factory f);
        injection.MainActivitySubcomponent.class,
        injection.HomeFragmentSubcomponent.class,
        injection.SettingsFragmentSubcomponent.class,
        injection.WelriMexFragmentSubcomponent.class,
        injection.ScanQRCodeActivitySubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.MainActivity.class) abstract AndroidInjector.Factory<?> bindMainActivity(injection.MainActivitySubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.HomeFragment.class) abstract AndroidInjector.Factory<?> bindHomeFragment(injection.HomeFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.SettingsFragment.class) abstract AndroidInjector.Factory<?> bindSettingsFragment(injection.SettingsFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.WelriMexFragment.class) abstract AndroidInjector.Factory<?> bindWelriMexFragment(injection.WelriMexFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity.class) abstract AndroidInjector.Factory<?> bindScanQRCodeActivity(injection.ScanQRCodeActivitySubcomponent.Factory f);
        injection.IntroActivitySubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindIntroActivity(injection.IntroActivitySubcomponent.Factory f);
        injection.AuthenticationActivitySubcomponent.class,
        injection.BiometricAuthenticationActivitySubcomponent.class,
        injection.CredentialSelectionActivitySubcomponent.class,
        injection.PresenceAlertActivitySubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.AuthenticationActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindAuthenticationActivity(injection.AuthenticationActivitySubcomponent.Factory f);
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindBiometricAuthenticationActivity(injection.BiometricAuthenticationActivitySubcomponent.Factory f);
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindCredentialSelectionActivity(injection.CredentialSelectionActivitySubcomponent.Factory f);
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindPresenceAlertActivity(injection.PresenceAlertActivitySubcomponent.Factory f);
        injection.BluetoothServiceSubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.bluetoothle.peripheral.BluetoothService.class) abstract dagger.android.AndroidInjector.Factory<?> bindBluetoothService(injection.BluetoothServiceSubcomponent.Factory f);
}
