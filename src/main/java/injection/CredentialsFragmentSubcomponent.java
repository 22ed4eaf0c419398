/*
 * Dagger subcomponent that injects members into a CredentialsFragment; its Factory creates the
 * injector from the fragment instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.CredentialsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface CredentialsFragmentSubcomponent extends AndroidInjector<CredentialsFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CredentialsFragment> {
    }

}
