package injection;

import com.melrario.authenticator.presentation.view.ui.MainActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one MainActivity; Factory builds one per activity instance.
 */
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    interface Factory extends AndroidInjector.Factory<MainActivity> {
    }

}
