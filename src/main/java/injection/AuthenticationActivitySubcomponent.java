package injection;

import com.melrario.authenticator.presentation.view.ui.AuthenticationActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one AuthenticationActivity; Factory builds one per activity instance.
 */
public interface AuthenticationActivitySubcomponent extends AndroidInjector<AuthenticationActivity> {

    interface Factory extends AndroidInjector.Factory<AuthenticationActivity> {
    }

}
