/*
 * Injects dependencies into an Activity or Service by asking its Application for a Dagger
 * AndroidInjector. Both public methods null-check their argument and require the application to
 * implement HasInjector. They then call dispatchInjection, which rejects a null injector before
 * injecting.
 */
package app.injection2;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import dagger.android.AndroidInjector;

import dagger.internal.Preconditions;

public final class ComponentInjector {
    public static void injectActivity(Activity activity) {
        Preconditions.checkNotNull(activity, "activity");

        Application application = activity.getApplication();

        // Any other Application class fails fast with a RuntimeException that names it and
        // HasInjector, instead of skipping injection.
        if (!(application instanceof HasInjector)) {
            throw new RuntimeException(
                    String.format("%s does not implement %s", application.getClass().getCanonicalName(), HasInjector.class.getCanonicalName())
            );
        }

        dispatchInjection(activity, (HasInjector) application);
    }

    public static void injectService(Service service) {
        Preconditions.checkNotNull(service, "service");

        Application application = service.getApplication();

        if (!(application instanceof HasInjector)) {
            throw new RuntimeException(
                    String.format("%s does not implement %s", application.getClass().getCanonicalName(), HasInjector.class.getCanonicalName())
            );
        }

        dispatchInjection(service, (HasInjector) application);
    }

    private static void dispatchInjection(Object object, HasInjector hasInjector) {
        AndroidInjector<Object> injector = hasInjector.androidInjector();
        // A null injector throws NullPointerException with the application class filled into the
        // message.
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", hasInjector.getClass());

        injector.inject(object);
    }
}
