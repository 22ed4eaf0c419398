package app.injection3;

import dagger.Module;

/**
 * Binds each activity, fragment and service that injects itself through dagger.android to its
 * subcomponent's factory, which App's DispatchingAndroidInjector looks up by class.
 */
@Module(subcomponents = {
})
public abstract class AndroidInjectorsModule {
}
