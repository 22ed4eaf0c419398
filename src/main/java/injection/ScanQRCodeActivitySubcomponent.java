/*
 * Dagger subcomponent injecting members into ScanQRCodeActivity; its Factory builds the injector
 * from an activity instance.
 */
package injection;

import com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ScanQRCodeActivitySubcomponent extends AndroidInjector<ScanQRCodeActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ScanQRCodeActivity> {
    }

}
