package injection;

import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one PresenceAlertActivity; Factory builds one per activity instance.
 */
public interface PresenceAlertActivitySubcomponent
        extends AndroidInjector<PresenceAlertActivity> {

    interface Factory extends AndroidInjector.Factory<PresenceAlertActivity> {
    }

}
