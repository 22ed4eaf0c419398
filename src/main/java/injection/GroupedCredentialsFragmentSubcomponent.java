package injection;

import com.melrario.authenticator.presentation.view.ui.GroupedCredentialsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one GroupedCredentialsFragment; Factory builds one per fragment instance.
 */
public interface GroupedCredentialsFragmentSubcomponent extends AndroidInjector<GroupedCredentialsFragment> {

    interface Factory extends AndroidInjector.Factory<GroupedCredentialsFragment> {
    }

}
