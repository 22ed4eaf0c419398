package injection;

import com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one IntroActivity; Factory builds one per activity instance.
 */
public interface IntroActivitySubcomponent extends AndroidInjector<IntroActivity> {

    interface Factory extends AndroidInjector.Factory<IntroActivity> {
    }

}
