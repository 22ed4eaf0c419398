/*
 * Writes the given Dagger dispatching injector straight into the App instance's
 * dispatchingInjector field, replacing any earlier value.
 */
package app.injection;

import com.melrario.authenticator.app.App;

import dagger.android.DispatchingAndroidInjector;

final public class AppInjection {
    public static void setDispatchingInjector(App app, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
        app.dispatchingInjector = dispatchingAndroidInjector;
    }
}
