/*
 * Dagger subcomponent that injects members into a BiometricAuthenticationActivity; its nested
 * Factory builds the injector for a given activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BiometricAuthenticationActivitySubcomponent
        extends AndroidInjector<BiometricAuthenticationActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BiometricAuthenticationActivity> {
    }

}
