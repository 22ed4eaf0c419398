/*
 * Fetches the paired PCs of a gate and turns the use case's status stream into callback calls.
 * fetchAllPairedPcs only forwards to requestAllPairedPcs, which checks connectivity first and then
 * subscribes to the use case with delivery on the main thread. Each emitted Resource goes to
 * handleResponse, which logs it and, for success or error, calls the matching notify method.
 */
package app.pairing3;

import com.google.gson.Gson;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;

import javax.inject.Inject;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.welrimex.AllWelriMexUseCase;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

/**
 * Fields come from App's component in the constructor or from AllWelriMexInjector; both must be
 * set before fetching.
 */
public class AllWelriMexRequester implements AllWelriMexRequest {

    public AllWelriMexRequester() {
        App.getComponent().inject(this);
    }

    private static final String TAG = "c";

    @Inject
    public AllWelriMexUseCase repository;


    @Inject
    public DisposableHolder client;

    /**
     * Without a connection it calls onNoNetwork and returns before the use case is touched, so no
     * request is made and nothing is added to client.
     */
    private void requestAllPairedPcs(String gateId, Integer size, AllWelriMexCallback allWelriMexCallback) {

        if (!NetworkConnectivity.INSTANCE.isConnected()) {
            Logger.debug(TAG, "network state");

            allWelriMexCallback.onNoNetwork();
            return;
        }

        // The subscription is handed to client's addDisposable, and because of observeOn every
        // handleResponse call, and so every callback method, runs on the main thread.
        client.addDisposable(repository.fetchAllPairedPcs(gateId, size)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(allWelriMexResponseModelResource -> handleResponse(allWelriMexCallback, allWelriMexResponseModelResource)));
    }

    private void handleResponse(AllWelriMexCallback allWelriMexCallback, Resource<AllWelriMexResponseModel> allWelriMexResponseModelResource) throws Throwable {
        // LOADING is only logged and never reaches the callback; a status matched by no case does
        // nothing.
        switch (allWelriMexResponseModelResource.getStatus()) {
            case LOADING:

                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.ALL_PAIRED_PC_REQUEST, "loading");
                break;


            case SUCCESS:
                // The Gson JSON is built only for the debug log; the callback receives the same
                // data object.
                Gson g = new Gson();
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.ALL_PAIRED_PC_REQUEST, "successful response: " + g.toJson(allWelriMexResponseModelResource.getData()));

                notifySuccess(allWelriMexResponseModelResource.getData(), allWelriMexCallback);
                break;
            case ERROR:
                AppLogger.logErrorEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.ALL_PAIRED_PC_REQUEST, "Error from  server///=" + allWelriMexResponseModelResource.getError().getMessage());

                // Only the fact of failure reaches the callback: the Throwable is passed to
                // notifyError but not forwarded.
                notifyError(allWelriMexResponseModelResource.getError(), allWelriMexCallback);
                break;
        }
    }

    private void notifySuccess(AllWelriMexResponseModel data, AllWelriMexCallback allWelriMexCallback) {

        allWelriMexCallback.onSuccess(data);
    }

    private void notifyError(Throwable error, AllWelriMexCallback allWelriMexCallback) {

        allWelriMexCallback.onError();
    }

    @Override
    public void fetchAllPairedPcs(String gateId, Integer size, AllWelriMexCallback allWelriMexCallback) {

        requestAllPairedPcs(gateId, size, allWelriMexCallback);

    }
}
