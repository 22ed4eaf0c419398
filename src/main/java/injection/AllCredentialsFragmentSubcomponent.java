/*
 * Dagger subcomponent that performs member injection into an AllCredentialsFragment; its Factory
 * builds the injector from the fragment instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AllCredentialsFragmentSubcomponent extends AndroidInjector<AllCredentialsFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AllCredentialsFragment> {
    }

}
