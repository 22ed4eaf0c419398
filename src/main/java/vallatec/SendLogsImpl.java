/*
 * Uploads a log string through the injected use case and reports to a SendLogCallback, checking
 * connectivity first. The subscription is kept in the shared DisposableHolder, and each emitted
 * Resource is handled by status on the Android main thread. The response body is only logged,
 * since onSuccess takes no arguments.
 */
package vallatec;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.util.Log;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.locallog.SendLocalVallaTecResponsModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.locallog.SendLocalLogUseCase;
import network.NetworkConnectivity;

import java.util.Objects;

import javax.inject.Inject;

public class SendLogsImpl implements SendLogs {
    public static final String TAG = "m";

    @Inject
    public SendLocalLogUseCase logStore;
    @Inject
    public DisposableHolder dataSource;

    /**
     * Fills both injected fields from the app component; sendLogs dereferences them, so an
     * instance can only be built once that component exists.
     */
    public SendLogsImpl() {
        App.getComponent().inject(this);
    }

    @Override
    public void sendLogs(String request, String serial, String log, SendLogCallback callback) {
        // Without a connection the callback gets onNoNetwork synchronously on the caller's thread,
        // and nothing is sent.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onNoNetwork();
            return;
        }
        dataSource.addDisposable(
                logStore.sendLocalLog(request, serial, log)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result ->
                                this.onSendResult(
                                        callback,
                                        result
                                ),
                                error -> this.onSendError(error, callback)
                        )
        );
    }

    /**
     * Anything thrown here, including by the callback itself, ends the subscription and is passed
     * to the error consumer, which calls onSendError.
     */
    private void onSendResult(
            SendLogCallback callback,
            Resource result
    ) throws Throwable {
        switch (result.getStatus()) {
            case LOADING:
                Logger.debug(TAG, "send log loading status");
                break;
            case SUCCESS:
                Logger.debug(TAG, "send log to server successful");

                // The data is cast and its message read before onSuccess, so a null or differently
                // typed payload throws, and the error consumer then calls onError in place of
                // onSuccess.
                onSendSuccess(
                        (SendLocalVallaTecResponsModel) result.getData(),
                        callback
                );
                break;
            case ERROR:
                Logger.debug(TAG, "Error when send log to server");
                onSendError(
                        result.getError(),
                        callback
                );
                break;
        }
    }

    private void onSendError(Throwable error, SendLogCallback callback) {
        // An error without a message is logged as "null", so onError is still called.
        Log.d("Check_point", String.valueOf(error.getMessage()));
        callback.onError();
    }

    private void onSendSuccess(SendLocalVallaTecResponsModel response, SendLogCallback callback) {
        Log.d("Check_point", response.getMessage());
        callback.onSuccess();
    }
}
