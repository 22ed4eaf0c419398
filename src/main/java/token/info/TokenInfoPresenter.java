/*
 * Fetches token info for an account and turns the stream of Resource updates into callback calls.
 * fetchAllTokens checks connectivity first, and when offline it reports onNetworkUnavailable
 * without making any request. Otherwise it subscribes to the repository's stream, observes it on
 * the main thread and hands the subscription to apiClient. Each emitted Resource is dispatched by
 * status: loading is only logged, success logs the list as JSON and passes it on, and error passes
 * a status code.
 */
package token.info;

import javax.inject.Inject;
import com.google.gson.Gson;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel;
import com.melrario.authenticator.domain.gate.newactivation.TokenModel;

import app.activation2.ActivateTokens;
import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

import java.util.List;

import retrofit2.HttpException;

public class TokenInfoPresenter implements TokenInfoContract {

    @Inject
    public ActivateTokens repository;
    @Inject
    public DisposableHolder apiClient;

    public TokenInfoPresenter() {
        // Fills repository and apiClient through the app component, and both must be set before
        // fetchAllTokens runs because that method dereferences them.
        App.getComponent().inject(this);
    }

    @Override
    public void fetchAllTokens(String accountId, List<TokenModel> tokens, TokenInfoCallback callback) {
        if(!NetworkConnectivity.INSTANCE.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL,
                    LogSubCategory.GET_ALL_TOKEN_INFO,
                    "Network Unavailable");
            callback.onNetworkUnavailable();
            return;
        }

        // The subscription is handed to apiClient rather than kept here, and observeOn makes every
        // handleResource call, and so every callback, run on the main thread.
        apiClient.addDisposable(repository.execute(accountId, tokens)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(__ -> handleResource(callback, __)));
    }

    private void handleResource(TokenInfoCallback callback, Resource resource) throws Throwable {
        final var state = resource.getStatus();
        switch (state) {
            case LOADING:
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.GET_ALL_WORKSPACE_TOKEN, "loading");
                break;
            case SUCCESS:
                handleSuccess((List<AllTokenInfoModel>) resource.getData(), callback);
                break;
            case ERROR:
                handleError(resource.getError(), callback);
                break;
            // Any other status is ignored, so the callback is not called for it.
            default:
                break;
        }
    }

    private void handleError(Throwable error, TokenInfoCallback callback) {
        // status stays 0 for errors that are not an HttpException, so a non-HTTP error yields
        // onError(0) while an HttpException with code 403 yields onError(403).
        var status = 0;
        if(error instanceof HttpException) {
            status = ((HttpException) error).code();
        }

        // A 403 only changes the logged message, and the callback receives the code in every case.
        if(status == 403) {
            AppLogger.logWarningEvent(
                    LogLevel.ERROR,
                    LogCategory.SERVER_CALL,
                    LogSubCategory.GET_ALL_TOKEN_INFO,
                    "Failed",
                    "Token is expire");
        }
        else {
            AppLogger.logWarningEvent(
                    LogLevel.ERROR,
                    LogCategory.SERVER_CALL,
                    LogSubCategory.GET_ALL_TOKEN_INFO,
                    "Failed");
        }

        callback.onError(status);
    }

    private void handleSuccess(List<AllTokenInfoModel> list, TokenInfoCallback callback) {
        // A new Gson is created on each success and is used only to turn the list into JSON for
        // the debug log.
        Gson gson = new Gson();
        AppLogger.logDebugEvent(LogLevel.LOG,
                LogCategory.SERVER_CALL,
                LogSubCategory.GET_ALL_WORKSPACE_TOKEN,
                "successful response: " + gson.toJson(list));
        callback.onSuccess(list);
    }
}
