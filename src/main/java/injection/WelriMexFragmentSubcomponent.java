package injection;

import com.melrario.authenticator.presentation.view.ui.WelriMexFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for one WelriMexFragment; Factory builds one per fragment instance.
 */
public interface WelriMexFragmentSubcomponent extends AndroidInjector<WelriMexFragment> {

    interface Factory extends AndroidInjector.Factory<WelriMexFragment> {
    }

}
