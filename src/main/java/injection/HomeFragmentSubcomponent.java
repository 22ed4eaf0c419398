/*
 * Dagger subcomponent injecting members into HomeFragment; its Factory builds the injector from a
 * fragment instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.HomeFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeFragment> {
    }

}
