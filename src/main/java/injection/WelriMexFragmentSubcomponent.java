package injection;

import com.melrario.authenticator.presentation.view.ui.WelriMexFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injector for one WelriMexFragment; Factory builds one per fragment instance.
 */
@Subcomponent
public interface WelriMexFragmentSubcomponent extends AndroidInjector<WelriMexFragment> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WelriMexFragment> {
    }

}
