/*
 * Dagger subcomponent injecting members into IntroActivity; its Factory creates the injector from
 * a given activity instance.
 */
package injection;

import com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface IntroActivitySubcomponent extends AndroidInjector<IntroActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<IntroActivity> {
    }

}
