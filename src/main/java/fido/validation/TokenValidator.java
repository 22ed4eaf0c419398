/*
 * Validates a token against a server and turns the result into ValidationCallback calls.
 * validateToken reports onNoNetwork when offline. Otherwise it subscribes to
 * ValidationService.validate on the main thread and registers the subscription with the
 * DisposableHolder. Each Resource is routed by status: success goes to onSuccess, and errors are
 * classified by handleError, which reads the JSON body of an HTTP 403 to tell an invalid token
 * apart from other failures. The constructor's injection must run before validateToken is used.
 */
package fido.validation;

import javax.inject.Inject;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel;

import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import validationapi.ValidationService;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class TokenValidator implements TokenValidationUseCase {

    @Inject
    public DisposableHolder gateway;

    @Inject
    public ValidationService bus;

    private static final String TAG = "d";

    public TokenValidator() {
        App.getComponent().inject(this);
    }

    /**
     * Returns the "message" field of an HTTP error's JSON body. It returns an empty string when
     * the throwable is not an HttpException, or when the body cannot be read or parsed, which
     * keeps the equals call in handleError off null. For example, the body {"message":"x"} yields
     * "x".
     */
    private String extractMessage(Throwable t) {
        String message = "";

        if (t instanceof HttpException) {
            HttpException error = (HttpException) t;

            try {

                String jsonInString = error.response().errorBody().string();
                if (jsonInString != null)
                    message = new JSONObject(jsonInString).getString("message");

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * LOADING is only logged; with no default branch, any other status is ignored and the callback
     * is not called.
     */
    private void onResourceChanged(final ValidationCallback callback, Resource<ValidationResponseModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logWarning(TAG, "Loading token Validation Response from  server");
                break;
            case SUCCESS:
                handleSuccess(resource.getData(), callback);
                break;
            case ERROR:
                handleError(resource.getError(), callback);
                break;
        }
    }

    /**
     * Only a 403 whose body message equals the compared literal maps to INVALID_TOKEN. Any other
     * HTTP code, a 403 with a different or unreadable message, or a non-HTTP throwable maps to
     * OTHER_EXCEPTION. For example, a 403 carrying that exact message gives INVALID_TOKEN, while a
     * 500 gives OTHER_EXCEPTION.
     */
    private void handleError(Throwable error, ValidationCallback callback) {
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            if (httpException.code() == 403) {

                // The match is exact and case-sensitive, so the server's wording must equal this
                // literal character for character for INVALID_TOKEN to be reported.
                if (extractMessage(error).equals("Activetion Token is invalid.")) {
                    AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Invalid Token");
                    callback.onError(ValidationError.INVALID_TOKEN);

                } else {
                    AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Failed");
                    callback.onError(ValidationError.OTHER_EXCEPTION);
                }
            } else {
                AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Failed");
                callback.onError(ValidationError.OTHER_EXCEPTION);
            }
        } else {
            AppLogger.logWarningEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Failed");
            callback.onError(ValidationError.OTHER_EXCEPTION);
        }
    }

    private void handleSuccess(ValidationResponseModel model, ValidationCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Successful");
        callback.onSuccess(model);
    }

    @Override
    public void validateToken(String token, final ValidationCallback validateCallback) {

        if (!NetworkConnectivity.instance.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "Network Unavailable");
            validateCallback.onNoNetwork();
            return;
        }

        // Hands the subscription to gateway so that holder manages its lifetime; emissions are
        // moved to the main thread before onResourceChanged runs.
        gateway.addDisposable(
                bus.validate(token)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(resource -> onResourceChanged(validateCallback, resource)));
    }

}
