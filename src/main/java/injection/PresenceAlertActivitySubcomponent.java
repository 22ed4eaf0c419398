/*
 * Dagger subcomponent that injects members into a PresenceAlertActivity; its Factory builds the
 * injector from the activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface PresenceAlertActivitySubcomponent
        extends AndroidInjector<PresenceAlertActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PresenceAlertActivity> {
    }

}
