/*
 * Logs a paired PC, named by welriMexId, out of a gate and maps the resulting status stream onto
 * LogoutWelriMexCallback. logoutWelriMex forwards to requestLogout, which checks connectivity and
 * otherwise subscribes to the use case's logout stream on the main thread, keeping the
 * subscription in client. handleResponse receives every emitted Resource, logs it under the logout
 * subcategory, and calls notifySuccess or notifyError for the final states.
 */
package app.pairing3;

import com.google.gson.Gson;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel;

import javax.inject.Inject;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.welrimex.LogoutWelriMexUseCase;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

/**
 * Fields come from App's component in the constructor or from LogoutWelriMexInjector; both must be
 * set before logging out.
 */
public class LogoutWelriMexRequester implements LogoutWelriMexRequest {

    public LogoutWelriMexRequester() {
        App.getComponent().inject(this);
    }

    private static final String TAG = "h";

    @Inject
    public LogoutWelriMexUseCase repository;


    @Inject
    public DisposableHolder client;

    /**
     * Runs once per emitted Resource; LOADING only writes a log line, so the callback hears
     * nothing until SUCCESS or ERROR, and an unmatched status is ignored.
     */
    private void handleResponse(LogoutWelriMexCallback logoutWelriMexCallback, Resource<LogoutWelriMexResponseModel> logoutWelriMexResponseModelResource) throws Throwable {
        switch (logoutWelriMexResponseModelResource.getStatus()) {
            case LOADING:

                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.LOGOUT_PAIRED_PC_REQUEST, "loading");
                break;


            case SUCCESS:

                // The Gson serialisation serves only the log message; onSuccess gets the
                // unserialised data.
                Gson g = new Gson();
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.LOGOUT_PAIRED_PC_REQUEST, "successful response: " + g.toJson(logoutWelriMexResponseModelResource.getData()));

                notifySuccess(logoutWelriMexResponseModelResource.getData(), logoutWelriMexCallback);
                break;
            case ERROR:
                AppLogger.logErrorEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.LOGOUT_PAIRED_PC_REQUEST, "Error from  server///=" + logoutWelriMexResponseModelResource.getError().getMessage());

                // The error's message is logged above, but the callback's onError takes no
                // argument, so the Throwable stops here.
                notifyError(logoutWelriMexResponseModelResource.getError(), logoutWelriMexCallback);
                break;
        }
    }

    private void notifyError(Throwable error, LogoutWelriMexCallback logoutWelriMexCallback) {
        logoutWelriMexCallback.onError();
    }

    private void notifySuccess(LogoutWelriMexResponseModel data, LogoutWelriMexCallback logoutWelriMexCallback) {
        logoutWelriMexCallback.onSuccess(data);

    }
    /**
     * Goes through the connectivity check before any use of repository or client, so an offline
     * call needs neither to be usable.
     */
    private void requestLogout(String gateId, String welriMexId, LogoutWelriMexCallback logoutWelriMexCallback) {

        // When offline, the debug log and onNoNetwork happen synchronously on the calling thread
        // and nothing is subscribed.
        if (!NetworkConnectivity.INSTANCE.isConnected()) {
            Logger.debug(TAG, "network state");

            logoutWelriMexCallback.onNoNetwork();
            return;
        }

        // Callbacks from this subscription arrive on the main thread; the returned handle is
        // passed to client's addDisposable.
        client.addDisposable(repository.logoutWelriMex(gateId, welriMexId)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(logoutWelriMexResponseModelResource -> handleResponse(logoutWelriMexCallback, logoutWelriMexResponseModelResource)));
    }
    @Override
    public void logoutWelriMex(String gateId, String welriMexId, LogoutWelriMexCallback logoutWelriMexCallback) {

        requestLogout(gateId, welriMexId, logoutWelriMexCallback);

    }
}
