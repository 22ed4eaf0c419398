/*
 * Dagger subcomponent that injects members into a GroupedCredentialsFragment; its Factory builds
 * the injector from the fragment instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.GroupedCredentialsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface GroupedCredentialsFragmentSubcomponent extends AndroidInjector<GroupedCredentialsFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GroupedCredentialsFragment> {
    }

}
