package app.injection3;

import dagger.Module;

/**
 * Binds each activity, fragment and service that injects itself through dagger.android to its
 * subcomponent's factory, which App's DispatchingAndroidInjector looks up by class.
 */
@Module(subcomponents = {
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
}
