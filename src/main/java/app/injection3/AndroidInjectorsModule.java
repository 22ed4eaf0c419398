/*
 * Registers, for each activity, fragment and service listed below, the factory of its
 * subcomponent. dagger.android's dispatching injector keeps these factories in a map keyed by
 * class. At injection time the dispatcher looks up the target's exact runtime class name, builds
 * that subcomponent, and injects the target through it. Every class that has a map entry needs its
 * subcomponent declared in the subcomponents list above. Without that, Dagger cannot resolve the
 * Factory parameter and the build fails. A class with no entry in the map cannot inject itself
 * this way.
 */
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
        injection.MainActivitySubcomponent.class,
        injection.HomeFragmentSubcomponent.class,
        injection.SettingsFragmentSubcomponent.class,
        injection.WelriMexFragmentSubcomponent.class,
        injection.ScanQRCodeActivitySubcomponent.class,
        injection.IntroActivitySubcomponent.class,
        injection.AuthenticationActivitySubcomponent.class,
        injection.BiometricAuthenticationActivitySubcomponent.class,
        injection.CredentialSelectionActivitySubcomponent.class,
        injection.PresenceAlertActivitySubcomponent.class,
        injection.BluetoothServiceSubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    // The ClassKey and the Factory parameter must belong to the same target. A mismatch would let
    // the dispatcher hand a fragment to a subcomponent built for another type.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment.class) abstract AndroidInjector.Factory<?> bindAllCredentialsFragment(injection.AllCredentialsFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.GroupedCredentialsFragment.class) abstract AndroidInjector.Factory<?> bindGroupedCredentialsFragment(injection.GroupedCredentialsFragmentSubcomponent.Factory f);
    // The lookup uses the exact runtime class. A subclass of CredentialsFragment would therefore
    // need its own entry and would not fall back to this one.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.CredentialsFragment.class) abstract AndroidInjector.Factory<?> bindCredentialsFragment(injection.CredentialsFragmentSubcomponent.Factory f);
    // This MainActivity lives in presentation.view.ui. It is a different class from
    // presentation.main.MainActivity, which AppComponent injects directly.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.MainActivity.class) abstract AndroidInjector.Factory<?> bindMainActivity(injection.MainActivitySubcomponent.Factory f);
    // This HomeFragment is likewise a different class from the presentation.home HomeFragment that
    // AppComponent injects directly.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.HomeFragment.class) abstract AndroidInjector.Factory<?> bindHomeFragment(injection.HomeFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.SettingsFragment.class) abstract AndroidInjector.Factory<?> bindSettingsFragment(injection.SettingsFragmentSubcomponent.Factory f);
    // Entries follow one pattern, a ClassKey on the target plus an abstract method taking that
    // subcomponent's Factory. Adding a target means repeating both parts.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.WelriMexFragment.class) abstract AndroidInjector.Factory<?> bindWelriMexFragment(injection.WelriMexFragmentSubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity.class) abstract AndroidInjector.Factory<?> bindScanQRCodeActivity(injection.ScanQRCodeActivitySubcomponent.Factory f);
    // IntroActivity comes from a package outside presentation.view.ui. The map key only needs the
    // class, not a particular package.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity.class) abstract AndroidInjector.Factory<?> bindIntroActivity(injection.IntroActivitySubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.AuthenticationActivity.class) abstract AndroidInjector.Factory<?> bindAuthenticationActivity(injection.AuthenticationActivitySubcomponent.Factory f);
    // The biometric and plain authentication activities get separate entries and subcomponents.
    // Neither one covers the other.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity.class) abstract AndroidInjector.Factory<?> bindBiometricAuthenticationActivity(injection.BiometricAuthenticationActivitySubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity.class) abstract AndroidInjector.Factory<?> bindCredentialSelectionActivity(injection.CredentialSelectionActivitySubcomponent.Factory f);
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity.class) abstract AndroidInjector.Factory<?> bindPresenceAlertActivity(injection.PresenceAlertActivitySubcomponent.Factory f);
    // Services inject through the same map as activities and fragments. BluetoothService only
    // needs its own key and factory here.
    @Binds @IntoMap @ClassKey(com.melrario.authenticator.bluetoothle.peripheral.BluetoothService.class) abstract AndroidInjector.Factory<?> bindBluetoothService(injection.BluetoothServiceSubcomponent.Factory f);
}
