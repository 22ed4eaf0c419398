package injection;

import com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one BiometricAuthenticationActivity; Factory builds one per instance.
 */
public interface BiometricAuthenticationActivitySubcomponent
        extends AndroidInjector<BiometricAuthenticationActivity> {

    interface Factory extends AndroidInjector.Factory<BiometricAuthenticationActivity> {
    }

}
