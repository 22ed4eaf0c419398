package injection;

import com.melrario.authenticator.presentation.view.ui.HomeFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one HomeFragment; Factory builds one per fragment instance.
 */
public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {

    interface Factory extends AndroidInjector.Factory<HomeFragment> {
    }

}
