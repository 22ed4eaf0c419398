package injection;

import com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for one ScanQRCodeActivity; Factory builds one per activity instance.
 */
public interface ScanQRCodeActivitySubcomponent extends AndroidInjector<ScanQRCodeActivity> {

    interface Factory extends AndroidInjector.Factory<ScanQRCodeActivity> {
    }

}
