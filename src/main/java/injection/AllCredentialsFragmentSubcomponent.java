package injection;

import com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one AllCredentialsFragment; Factory builds one per fragment instance.
 */
public interface AllCredentialsFragmentSubcomponent extends AndroidInjector<AllCredentialsFragment> {

    interface Factory extends AndroidInjector.Factory<AllCredentialsFragment> {
    }

}
