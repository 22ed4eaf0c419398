package app.injection3;

import dagger.Module;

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
}
