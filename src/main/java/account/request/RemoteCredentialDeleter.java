/*
 * Deletes a credential on the server and turns the reply into DeleteCredentialCallback events.
 * deleteCredential checks for a connection, subscribes to the delete use case and sends each
 * Resource through handleDeleteResource. A SUCCESS counts only if its message equals
 * successMessage, and an ERROR is classified by the message field of the HTTP error body. Both
 * checks compare exact strings, so a reply worded differently is reported as OTHER_ERROR.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.lorraren.delete.DeleteCredentialUseCase;

import network.NetworkConnectivity;

import credential.CredentialErrorCode;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;

public class RemoteCredentialDeleter implements CredentialDeleter {

    private static final String TAG = "j";

    @Inject
    public DisposableHolder cache;

    @Inject
    public DeleteCredentialUseCase deleteService;
    /**
     * The exact text a successful reply has to carry for onDeleted to be called; any other message
     * is reported as a failure.
     */
    private String successMessage="success delete";

    public RemoteCredentialDeleter() {
        // Injection runs here, so deleteService and cache are set before deleteCredential can be
        // called.
        App.getComponent().injectCredentialDeleter(this);
    }

    @Override
    public void deleteCredential(String credentialId, String serviceId, DeleteCredentialCallback callback) {
        requestDelete(  credentialId,  serviceId,   callback);
    }

    private void requestDelete(String credentialId, String serviceId, DeleteCredentialCallback callback) {

        // With no connection, only onOffline is called and no request is sent.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onOffline();
            return;
        }
        DisposableHolder cache = this.cache;
        // Replies are observed on the computation scheduler, so the callbacks run on a background
        // thread.
        cache.addDisposable(deleteService.deleteCredential( credentialId,  serviceId)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleDeleteResource(callback, resource)));
    }

    // Reads the "message" field from the JSON error body of an HTTP error.
    private String extractErrorMessage(Throwable throwable){


            // Stays empty for non-HTTP errors or an unreadable body, and handleDeleteError maps
            // that to OTHER_ERROR.
            String errorMessage = "";

            if (throwable instanceof HttpException) {

                HttpException exception = (HttpException) throwable;

                try {
                    // string() consumes the OkHttp response body, so it can be read only once; a
                    // JSON body without a "message" key throws JSONException and leaves the result
                    // empty.
                    String jsonError = exception.response().errorBody().string();
                    if (jsonError != null) {
                        errorMessage = new org.json.JSONObject(jsonError).getString("message");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            return  errorMessage;

    }
    private void handleDeleteResource(DeleteCredentialCallback callback, Resource<DeleteCredentialModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.DELETE_CREDENTIAL_REQUEST, "loading");

                break;
            case SUCCESS:
                // Gson serializes the reply model only for the log line.
                Gson gson = new Gson();
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.DELETE_CREDENTIAL_REQUEST, "successful response: " + gson.toJson(resource.getData()));
                handleDeleteSuccess(resource.getData(), callback);
                break;
            case ERROR:
                AppLogger.logErrorEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.DELETE_CREDENTIAL_REQUEST, "Error from  server///="+ resource.getError().getMessage());

                handleDeleteError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    private void handleDeleteError(Throwable throwable, DeleteCredentialCallback callback) {
        String message = extractErrorMessage(throwable);
        // For example, an error body {"message":"Not found this credential"} gives
        // NOT_FOUND_THIS_CREDENTIAL, while any other message, or none, gives OTHER_ERROR.
        if(message.equals("Not found this credential")) {
            callback.onFailure(CredentialErrorCode.NOT_FOUND_THIS_CREDENTIAL);
        }else {
            callback.onFailure(CredentialErrorCode.OTHER_ERROR);
        }
    }

    private void handleDeleteSuccess(DeleteCredentialModel data, DeleteCredentialCallback callback) {
        // getMessage() is called on data, so a SUCCESS resource needs non-null data that has a
        // message.
        if(data.getMessage().equals(successMessage)){
         callback.onDeleted();
        }
        else
         callback.onFailure(CredentialErrorCode.OTHER_ERROR);

    }

}
