/*
 * Fetches one page of logs through the injected use case and reports the outcome to a
 * FetchLogCallback. The connectivity check runs first. Otherwise the subscription is added to the
 * shared DisposableHolder, and each Resource it emits is dispatched by status on the Android main
 * thread.
 */
package vallatec;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.locallog.FetchLocalLogUseCase;
import network.NetworkConnectivity;

import javax.inject.Inject;

public class FetchLogsImpl implements FetchLogs {

    public static final String TAG = "h";

    @Inject
    public FetchLocalLogUseCase logStore;
    @Inject
    public DisposableHolder dataSource;

    /**
     * Fills both injected fields from the app component; fetchLogs dereferences them, so an
     * instance can only be built once that component exists.
     */
    public FetchLogsImpl() {
        App.getComponent().inject(this);
    }

    @Override
    public void fetchLogs(String request, String serial, int page, int size, FetchLogCallback callback) {
        // Without a connection the callback gets onNoNetwork synchronously on the caller's thread,
        // and no request is made.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onNoNetwork();
            return;
        }
        dataSource.addDisposable(
                logStore.fetchLocalLog(request, serial, page, size)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result ->
                                this.onFetchResult(
                                        callback,
                                        result
                                ),
                                error -> this.onFetchError(error, callback)
                        )
        );
    }

    /**
     * Anything thrown here, including by the cast below or by the callback itself, ends the
     * subscription and goes to the error consumer, which calls onFetchError.
     */
    private void onFetchResult(
            FetchLogCallback callback,
            Resource result
    ) throws Throwable {
        switch (result.getStatus()) {
            // LOADING only logs and never reaches the callback.
            case LOADING:
                Logger.debug(TAG, "fetch log loading status");
                break;
            case SUCCESS:
                Logger.debug(TAG, "fetch log from server successful");
                onFetchSuccess(
                        (FetchLocalVallaTecResponseModel) result.getData(),
                        callback
                );
                break;
            case ERROR:
                Logger.debug(TAG, "Error when fetch log from server = ");
                onFetchError(
                        result.getError(),
                        callback
                );
                break;
        }
    }

    private void onFetchError(Throwable error, FetchLogCallback callback) {
        // An error without a message is logged as "null"; an ERROR result without an error throws
        // here, and the subscription's error consumer then calls onError.
        Logger.debug(TAG, String.valueOf(error.getMessage()));
        callback.onError();
    }

    private void onFetchSuccess(FetchLocalVallaTecResponseModel logs, FetchLogCallback callback) {
        callback.onSuccess(logs);
    }
}
