/*
 * Dagger subcomponent that injects members into a CredentialSelectionActivity; its Factory builds
 * one injector from the activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface CredentialSelectionActivitySubcomponent
        extends AndroidInjector<CredentialSelectionActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CredentialSelectionActivity> {
    }

}
