package injection;

import com.melrario.authenticator.presentation.view.ui.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one SettingsFragment; Factory builds one per fragment instance.
 */
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

    interface Factory extends AndroidInjector.Factory<SettingsFragment> {
    }

}
