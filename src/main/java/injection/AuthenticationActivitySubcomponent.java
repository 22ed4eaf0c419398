/*
 * Dagger subcomponent that injects members into an AuthenticationActivity; its Factory creates
 * that injector from the activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.AuthenticationActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthenticationActivitySubcomponent extends AndroidInjector<AuthenticationActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AuthenticationActivity> {
    }

}
