/*
 * Dagger subcomponent injecting members into MainActivity; its Factory builds the injector from an
 * activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {
    }

}
