/*
 * Fetches activation tokens for a client id through the injected FetchActivationTokens and reports
 * the outcome to a TokenCallback. The constructor has the app component fill the service and
 * tracker fields. fetchTokens() checks connectivity first, then subscribes to
 * tracker.execute(clientId) with results observed on the main thread. Each emitted Resource goes
 * to handleResult(), which logs and then calls onError() or onSuccess() depending on its status.
 */
package tokens;

import javax.inject.Inject;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.newactivation.TokenModel;

import app.activation2.FetchActivationTokens;
import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

import java.util.List;

import retrofit2.HttpException;

public class TokenFetcherImpl implements TokenFetcher {

    @Inject
    public DisposableHolder service;
    @Inject
    public FetchActivationTokens tracker;

    public static final String TAG = "c";

    public TokenFetcherImpl() {
        App.getComponent().inject(this);
    }

    /**
     * Fetches the tokens and reports the result on the main thread.
     *
     * @param clientId      id passed on to the token request
     * @param tokenCallback TokenCallback
     */
    @Override
    public void fetchTokens(final String clientId, final TokenCallback tokenCallback) {
        // When offline, no request is made and onNetworkUnavailable() runs at once on the caller's
        // thread; the other callbacks arrive later on the main thread.
        if (!NetworkConnectivity.INSTANCE.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL,
                    LogSubCategory.GET_ALL_WORKSPACE_TOKEN, "Network Unavailable");
            tokenCallback.onNetworkUnavailable();
            return;
        }
        // The Disposable returned by subscribe() is handed to the injected holder through
        // addDisposable().
        service.addDisposable(tracker
                .execute(clientId)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(result -> handleResult(tokenCallback, result))
        );
    }

    private void handleResult(final TokenCallback tokenCallback, final Resource<List<TokenModel>> result) throws Throwable {
        // LOADING only logs a warning under TAG, so no callback fires for it; any status other
        // than these three also does nothing.
        switch (result.getStatus()) {
            case LOADING: {
                AppLogger.logWarning(TAG, "Loading getAllTokens response from  server");
                break;
            }
            case ERROR: {
                handleError(result.getError(), tokenCallback);
                break;
            }
            case SUCCESS: {
                handleSuccess(result.getData(), tokenCallback);
                break;
            }
        }
    }

    private void handleError(final Throwable error, final TokenCallback tokenCallback) {
        // Non-HTTP failures keep code 0, so a connection error reaches onError(0) while an HTTP
        // 404 reaches onError(404).
        int errorCode = 0;
        if (error instanceof HttpException)
            errorCode = ((HttpException) error).code();
        // 403: the activation token has expired
        if (errorCode == 403) {
            AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.GET_ALL_WORKSPACE_TOKEN, "Failed", "activation token is expire");
        } else {
            AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.GET_ALL_WORKSPACE_TOKEN, "Failed");
        }
        tokenCallback.onError(errorCode);
    }

    private void handleSuccess(final List<TokenModel> body, final TokenCallback tokenCallback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.GET_ALL_WORKSPACE_TOKEN, "Successful");
        tokenCallback.onSuccess(body);
    }
}
