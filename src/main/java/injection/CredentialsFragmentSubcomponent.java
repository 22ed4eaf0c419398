package injection;

import com.melrario.authenticator.presentation.view.ui.CredentialsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one CredentialsFragment; Factory builds one per fragment instance.
 */
public interface CredentialsFragmentSubcomponent extends AndroidInjector<CredentialsFragment> {

    interface Factory extends AndroidInjector.Factory<CredentialsFragment> {
    }

}
