/*
 * Deletes stored credential logs through the injected LocalCredentialStore and reports to a
 * VallaTecCallback. Lack of network is reported as a plain onError. Results are observed on
 * RxJava's computation scheduler, so the callbacks run on a background thread, not the Android
 * main thread.
 */
package vallatec;

import io.reactivex.rxjava3.schedulers.Schedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;

import app.credential.LocalCredentialStore;
import app.injection.DisposableHolder;
import app.injection.Logger;
import network.NetworkConnectivity;

import java.util.Objects;

import javax.inject.Inject;

public class VallaTecDeleterImpl implements VallaTecDeleter {

    public static final String TAG = "c";

    @Inject
    public LocalCredentialStore logStore;
    @Inject
    public DisposableHolder dataSource;

    public VallaTecDeleterImpl() {
        App.getComponent().inject(this);
    }

    @Override
    public void deleteLogs(String request, String serial, VallaTecCallback callback) {
        // Offline callers get onError synchronously, and no deletion is requested.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onError();
            return;
        }

        // The error consumer calls onError without logging. It also receives anything thrown by
        // onDeleteResult, including from the callback, so a throwing onSuccess is followed by
        // onError.
        dataSource.addDisposable(
                logStore.deleteLocalLogs(request, serial)
                        .observeOn(Schedulers.computation())
                        .subscribe(result ->
                                onDeleteResult(
                                        callback,
                                        result
                                ),
                                error -> callback.onError()
                        )
        );
    }

    /**
     * Static because it uses only its arguments and the TAG constant.
     */
    private static void onDeleteResult(
            VallaTecCallback callback,
            Resource result
    ) throws Throwable {
        switch (result.getStatus()) {
            // LOADING only logs and never reaches the callback.
            case LOADING:
                Logger.debug(TAG, "delete local credential logs loading status");
                break;
            case SUCCESS:
                Logger.debug(TAG, "delete local credential logs successful");
                callback.onSuccess();
                break;
            case ERROR:
                // requireNonNull throws if no error is attached; the subscription's error consumer
                // then calls onError.
                Logger.debug(
                        TAG,
                        "Error when delete local credential logs = " + Objects.requireNonNull(result.getError()).getMessage()
                );
                callback.onError();
                break;
        }
    }
}
