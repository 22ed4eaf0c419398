package app.injection3;

import dagger.Module;

/**
 * Binds each activity, fragment and service that injects itself through dagger.android to its
 * subcomponent's factory, which App's DispatchingAndroidInjector looks up by class.
 */
@Module(subcomponents = {
        injection.IntroActivitySubcomponent.class,
})
public abstract class AndroidInjectorsModule {
    @dagger.Binds @dagger.multibindings.IntoMap @dagger.multibindings.ClassKey(com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity.class) abstract dagger.android.AndroidInjector.Factory<?> bindIntroActivity(injection.IntroActivitySubcomponent.Factory f);
}
