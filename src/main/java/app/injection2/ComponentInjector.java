package app.injection2;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import dagger.android.AndroidInjector;

import se.e_2;

/**
 * Injects activities and services through their Application, which must implement HasInjector.
 */
public final class ComponentInjector {
    public static void injectActivity(Activity activity) {
        e_2.c(activity, "activity");

        Application application = activity.getApplication();

        // Fails fast with a RuntimeException naming the application class when it lacks
        // HasInjector.
        if (!(application instanceof HasInjector)) {
            throw new RuntimeException(
                    String.format("%s does not implement %s", application.getClass().getCanonicalName(), HasInjector.class.getCanonicalName())
            );
        }

        dispatchInjection(activity, (HasInjector) application);
    }

    public static void injectService(Service service) {
        e_2.c(service, "service");

        Application application = service.getApplication();

        if (!(application instanceof HasInjector)) {
            throw new RuntimeException(
                    String.format("%s does not implement %s", application.getClass().getCanonicalName(), HasInjector.class.getCanonicalName())
            );
        }

        dispatchInjection(service, (HasInjector) application);
    }

    /**
     * Shared by both paths. The object is injected with whatever injector the application returns.
     */
    private static void dispatchInjection(Object object, HasInjector hasInjector) {
        AndroidInjector<Object> injector = hasInjector.androidInjector();
        e_2.d(injector, "%s.androidInjector() returned null", hasInjector.getClass());

        injector.inject(object);
    }
}
