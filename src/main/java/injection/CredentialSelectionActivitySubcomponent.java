package injection;

import com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one CredentialSelectionActivity; Factory builds one per instance.
 */
public interface CredentialSelectionActivitySubcomponent
        extends AndroidInjector<CredentialSelectionActivity> {

    interface Factory extends AndroidInjector.Factory<CredentialSelectionActivity> {
    }

}
