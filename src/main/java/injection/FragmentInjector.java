/*
 * Looks up the Dagger injector that the fragment's Application exposes and injects the fragment
 * with it, and throws when the Application offers none or returns null.
 */
package injection;

import android.app.Application;

import androidx.fragment.app.Fragment;

import app.injection2.HasInjector;

import dagger.android.AndroidInjector;
import dagger.internal.Preconditions;

/**
 * Injects fragments through their Application, which must implement HasInjector, as
 * ComponentInjector does for activities and services.
 */
public final class FragmentInjector {
    public static void inject(Fragment fragment) {
        Preconditions.checkNotNull(fragment, "fragment");
        Application application = fragment.requireActivity().getApplication();
        // A missing HasInjector is a setup error, so this throws with both class names in the
        // message.
        if (!(application instanceof HasInjector)) {
            throw new RuntimeException(
                    String.format("%s does not implement %s", application.getClass().getCanonicalName(), HasInjector.class.getCanonicalName())
            );
        }
        AndroidInjector<Object> injector = ((HasInjector) application).androidInjector();
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", application.getClass());
        injector.inject(fragment);
    }
}
