/*
 * Dagger subcomponent injecting members into SettingsFragment; its Factory builds the injector
 * from a fragment instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.SettingsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsFragment> {
    }

}
