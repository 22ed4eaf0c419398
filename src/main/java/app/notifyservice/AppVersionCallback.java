/*
 * Receives the outcome of an app-version update: the response model, or an error without details.
 */
package app.notifyservice;

import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel;

public interface AppVersionCallback {
    void onSuccess(UpdateAppVersionResponseModel response);

    void onError();
}
