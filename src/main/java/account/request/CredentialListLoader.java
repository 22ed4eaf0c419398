/*
 * Fetches one page of a service's credentials from the server and reports it to a
 * CredentialListCallback. loadCredentials hands off to requestCredentials, which checks for a
 * connection, subscribes to the use case and sends each Resource state through
 * handleCredentialsResource. SUCCESS passes the model on unchanged, and ERROR logs a warning event
 * before calling onFailure. No state is kept beyond the injected holder and use case.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.lorraren.list.GetAllCredentialsUseCase;

import network.NetworkConnectivity;

public class CredentialListLoader implements CredentialListRequester {

    private static final String TAG = "n";

    @Inject
    public DisposableHolder cache;
    @Inject
    public GetAllCredentialsUseCase listService;




    public CredentialListLoader() {
        // Fields are injected here, so listService and cache are set before the first request.
        App.getComponent().injectCredentialListLoader(this);
    }

    @Override
    public void loadCredentials(String serviceId, Integer pageNumber, CredentialListCallback credentialListCallback) {
        requestCredentials(  serviceId,  pageNumber, credentialListCallback);

    }
    private void requestCredentials(String serviceId, Integer pageNumber, CredentialListCallback credentialListCallback) {

        // With no connection, only onOffline is called and no request is made.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            credentialListCallback.onOffline();
            return;
        }
        DisposableHolder cache = this.cache;
        // serviceId and pageNumber go to the use case unchanged. Results arrive on the computation
        // scheduler, so the callbacks run on a background thread.
        cache.addDisposable(listService.getAllCredentials( serviceId,   pageNumber)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleCredentialsResource(credentialListCallback, resource)));

    }

    /**
     * Declared throws Throwable to fit RxJava 3's Consumer; LOADING is only logged.
     */
    private void handleCredentialsResource(CredentialListCallback callback, Resource<GetAllCredentialsModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                Logger.debug(TAG, "Fetching  Credentials from  server");
                break;
            case SUCCESS:
                Logger.debug(TAG, "Fetching  Credentials from  server successful");
                handleCredentialsSuccess(resource.getData(), callback);
                break;
            case ERROR:
                AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.GET_ALL_REMOTE_CREDENTIALS, "Failed to get all credential");
                handleCredentialsError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    private void handleCredentialsError(Throwable throwable, CredentialListCallback callback) {
        // Reads the throwable's message for the log, so the ERROR resource needs a non-null error.
        Logger.debug(TAG, "onGetAllCredentialsError = " + throwable.getMessage());

        callback.onFailure();

    }

    private void handleCredentialsSuccess(GetAllCredentialsModel data, CredentialListCallback callback) {
       callback.onLoaded(data);
    }

}
