package app.injection3;

import android.app.Application;

import com.melrario.authenticator.app.App;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

/**
 * The application's component; dagger-compiler generates DaggerAppComponent from it.
 */
@Singleton
@Component(modules = {AndroidInjectionModule.class, network.NetworkModule.class})
public interface AppComponent {

    void injectAppMember(App app);

    void inject(com.melrario.authenticator.location.LocationService service);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
